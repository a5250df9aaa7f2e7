/*
 * Shows an lcdui Alert as an Android AlertDialog on the MIDlet's app, titled with the given name;
 * if the dialog stops while the alert is not done and its timeout is not -2, the display manager
 * goes back to its alertReturn screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

public class AlertView extends AlertDialog{

    final Alert alert;
    private boolean firstCreate = true;

    public AlertView(Alert alert, String name){
        super(MIDlet.getApp());
        this.alert = alert;
        setTitle(name);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Only the first onCreate call reaches the superclass; later calls do nothing.
        if (firstCreate) {
            firstCreate = false;
            super.onCreate(bundle);
        }
    }

    @Override
    protected void onStop() {
        if (!Alert.isDone(alert) && Alert.getTimeout(alert) != -2) {
            // zurück zum vorherigen Screen
            DisplayManager.instance.setCurrent(DisplayManager.instance.alertReturn);
        }
    }
}
