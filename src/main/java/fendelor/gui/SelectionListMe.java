package fendelor.gui;

import javax.microedition.lcdui.List;

import unnamed.Icon;
import unnamed.ScreenSwitcher;

/**
 * A simple List with a name an a back button
 */
public class SelectionListMe extends List {
    /**
     * Cancel item for back buttons
     */
    public static final MyCommandMe cancelItem = new MyCommandMe("Abbrechen", 8, 1, 4);

    /**
     * Cancel command for softkeys
     */
    public static final MyCommandMe cancelCommand = new MyCommandMe("Abbrechen", 3, 2, -1);
   
    private String[] labels = null;

    protected ScreenSwitcher helper = null;

    /**
     * Create a new SelectionList that takes the items from the given String
     * array, has a name given in title, uses the the icons from the given Icon
     * array for representation and has the given cancel button
     * 
     * @param title
     *            the name of the List
     * @param items
     *            the items to be displayed
     * @param icons
     *            the icons to be displayed next to the items
     * @param cancelButton
     *            true if you want to have a cancel button
     */
    public SelectionListMe(String title, String[] items, Icon[] icons, boolean cancelButton) {
        super(title, 3, items, icons);
        this.labels = items;
        // Both cancel commands are attached only with cancelButton, and the same flag is passed to
        // the ScreenSwitcher.
        if (cancelButton) {
            setSelectCommand(cancelItem);
            addCommand(cancelCommand);
        }

        // The switcher is built last, after the commands are attached.
        helper = new ScreenSwitcher(this, cancelButton);
    }

    public void onSelectionChanged() {
        // Each selection change shows the list again through the switcher.
        helper.show();
    }

    /**
     * Hide this screen.
     */
    @Override
    public void hide() {
        // Hiding is left to the switcher.
        helper.hide();
    }

}
