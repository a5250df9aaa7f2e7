package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Ends the app after its teardown: the activity finishes, the process stays.
 */
public class ExitRunnable implements Runnable {

    @Override
    public void run() {
        if (MIDlet.app != null)
            MIDlet.app.finish();
    }
}
