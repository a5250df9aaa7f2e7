/*
 * Starts the app, picks the settings entry and reads the next activity intent Robolectric
 * recorded. It expects a VIEW intent with a mailto URI whose decoded text has subject navlog.txt
 * and a body that includes "Netz-Karten laden".
 */
package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import fendelor.apps.navBrowser.NavBrowser;

/** "Fehlerdatei senden" in the settings hands the app's log to the mail program. */
@RunWith(testsupport.MidpTestRunner.class)
public class ErrorFileTest {

    @Test
    public void errorFileGoesToTheMailProgram() throws Exception {
        NavBrowser nb = startApp(NavBrowser.class);
        tap(nb.getMainMenu(), "Einstellungen");
        choose("Fehlerdatei senden");
        Intent mail = Shadows.shadowOf(nb).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Decoding undoes the percent escapes in the URI, so subject and body can be matched as
        // plain text.
        String text = Uri.decode(mail.getData().toString());
        assertTrue(text, text.contains("subject=navlog.txt&body=") && text.contains("Netz-Karten laden"));
    }
}
