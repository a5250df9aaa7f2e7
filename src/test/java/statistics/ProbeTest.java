package statistics;

import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import android.view.KeyEvent;
import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.*;

@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class ProbeTest {
    static void back(NavBrowser a) {
        GuiMaster.instance.canvas.requestFocus();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }
    @Test
    public void explore() throws Exception {
        NavBrowser a = Stats.startWithMap();
        System.out.println("FULL " + GuiMaster.fullDisplay + " focus=" + a.getCurrentFocus());
        back(a);
        System.out.println("BACK1 " + screenTexts(a) + " finishing=" + a.isFinishing());
        if (dialog() != null) choose("Abbrechen");
        Stats.press(a.getMainMenu(), "Gps");
        choose("Verbinden");
        Stats.openBar();
        GpsChip.play("/statistics/walk.txt", 300);
        settle();
        Stats.barButton(2);
        Stats.barButton(2);
        System.out.println("Q " + screenTexts(a));
        choose("Nein");
        back(a);
        System.out.println("BACK2 " + screenTexts(a) + " finishing=" + a.isFinishing());
    }
}
