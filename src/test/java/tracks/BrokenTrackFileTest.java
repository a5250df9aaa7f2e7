package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/** A track file with a line that cannot be read is reported when opened, and nothing opens. */
@RunWith(testsupport.MidpTestRunner.class)
public class BrokenTrackFileTest {

    @Test
    public void brokenLineIsReportedAndNothingOpens() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        copy("/tracks/broken.trk", folder("tracks"));
        tap(a.getTrackPanel(), "Track öffnen");
        choose("broken");
        String shown = screenTexts(a);
        assertTrue(shown, shown.contains("0094 Open track failed!") && shown.contains("Zeile 3: P;48.37x;11.6"));
        assertNull(a.getTrack());
    }
}
