package start;

import static testsupport.App.*;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

/** What the start tests share: the dialogs shown so far. */
final class Start {
    private Start() {
    }

    /** How many dialogs were shown so far whose texts begin with text. */
    static int shown(String text) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).startsWith(text)) {
                n++;
            }
        }
        return n;
    }
}
