package nms;
import unnamed.IconLoader;
import unnamed.ScreenPanel;
import unnamed.TabBar;
import static testsupport.App.*;
final class Ui {
    static void tap(ScreenPanel panel, String label) {
        TabBar bar = (TabBar) panel;
        for (int i = 0; i < bar.getCount(); i++) {
            if (label.equals(((IconLoader) bar.getItem(i)).getText())) {
                bar.accept(true, bar.getItem(i), i);
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not in the menu");
    }
}
