package unnamed;

import javax.microedition.lcdui.Alert;

public class AlertTimeout extends Thread {
    final Alert alert;
    final int delay;

    public AlertTimeout(Alert alert, int delay) {
        this.alert = alert;
        this.delay = delay;
    }

    /**
     * Any exception, including an interrupted sleep, is swallowed, and the dialog is then not
     * removed.
     */
    public void run() {
        try {
            sleep(delay);
            DisplayManager disp = DisplayManager.instance;
            if (!Alert.isDone(alert)) // not when a command was chosen or another screen took dialog 0
                disp.activity.removeDialog(0);
        }
        catch(Exception ex) { }
    }
}
