/*
 * Writes a small .pk pack holding one .trk entry into the tracks folder. It checks that choosing
 * the pack without a licence shows the refusal and opens no track.
 */
package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/** A track in a .pk pack opens only with a licence for the pack. */
@RunWith(testsupport.MidpTestRunner.class)
public class PackTrackTest {

    @Test
    public void packTrackWithoutLicenceIsRefused() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        byte[] trk = "P;48.37;11.6\nP;48.371;11.6\nP;48.372;11.6\n".getBytes("UTF-8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // one folder (the pack's root) holding one entry, "alpen.trk"
        out.writeInt(1);
        // Folder and entry names are stored as their String.hashCode values, and the root folder
        // goes by ".pk".
        out.writeInt(".pk".hashCode());
        out.writeInt(12);
        out.writeInt(1);
        out.writeInt("alpen.trk".hashCode());
        out.writeInt(16);
        // The entry's byte count comes right before the raw UTF-8 text of the three-point track.
        out.writeInt(trk.length);
        out.write(trk);
        FileOutputStream f = new FileOutputStream(new File(folder("tracks"), "alpen.pk"));
        f.write(bytes.toByteArray());
        f.close();
        tap(a.getTrackPanel(), "Track Verwaltung");
        choose("alpen");
        String shown = screenTexts(a);
        // The refusal message names the pack file, which here ends in "alpen.pk".
        assertTrue(shown, shown.contains("alpen.pk\" fehlt die Lizenz!"));
        assertNull(a.getTrack());
    }
}
