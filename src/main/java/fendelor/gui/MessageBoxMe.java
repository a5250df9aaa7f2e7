package fendelor.gui;

import javax.microedition.lcdui.Form;

import unnamed.ScreenSwitcher;

/**
 * A form with abort, ok, yes and no commands.
 */
public class MessageBoxMe extends Form {
    /**
     * Abort Command
     */
    private static final MyCommandMe abortCommand = new MyCommandMe("Abbrechen", 3, 1, -1);

    /**
     * OK Command
     */
    private static final MyCommandMe okCommand = new MyCommandMe("Ok", 4, 1, 1);

    /**
     * Yes Command
     */
    private static final MyCommandMe yesCommand = new MyCommandMe("Ja", 1, 1, 2);

    /**
     * No Command
     */
    private static final MyCommandMe noCommand = new MyCommandMe("Nein", 1, 1, 3);

    /**
     * The Screen Switcher to report back to
     */
    private ScreenSwitcher switcher;

	/**
	 * Hide this MessageBox.
	 */
    @Override
    public void hide() {
        // The box changes no screen itself; hiding is left to the switcher it reports back to.
        switcher.hide();
	}

    /**
     * Create a new MessageBox.
     */
    protected MessageBoxMe() {
        // Passes no title.
        super(null);
        // The box's commands go to the switcher, which hides it again.
        switcher = new ScreenSwitcher(this, true);
    }

}
