package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.MenuActions;
import unnamed.PropertyManager;

/**
 * The trial period of the usage timer: once its 20 minutes are used, a coarser map layer needs the
 * full version, also after a restart; a new period begins 10 hours after the last one ended, and
 * the time used in it is kept at exit.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class TrialTest {

    @Test
    public void usedTrialRefusesUntilANewPeriod() throws Exception {
        presetSettings(new String[] { "PTIME", "p1200000" });
        NavBrowser nb = openTestMap();
        zoomOut();
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Version Info\n"));
        String ended = PropertyManager.getInstance().getProperty("PTIME");
        assertTrue(ended, ended.startsWith("c"));
        choose("OK");
        tap(nb.getMainMenu(), "Exit");

        NavBrowser again = start(NavBrowser.class);
        zoomOut();
        assertTrue(screenTexts(again), screenTexts(again).startsWith("Version Info\n"));
        choose("OK");
        tap(again.getMainMenu(), "Exit");

        PropertyManager.getInstance().setProperty("PTIME", "c" + (System.currentTimeMillis() - 36000001L));
        NavBrowser later = start(NavBrowser.class);
        zoomOut();
        assertNull(screenTexts(later), dialog());
        // the time used in the new period is kept at exit
        tap(later.getMainMenu(), "Exit");
        assertTrue(PropertyManager.getInstance().getProperty("PTIME").startsWith("p"));
    }

    private static void zoomOut() {
        MenuActions.getByCode(2).execute(null);
        settle();
    }
}
