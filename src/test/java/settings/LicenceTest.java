package settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import license.LicenseServer;
import unnamed.GuiMaster;
import unnamed.LicenseActivation;
import unnamed.LicenseCheck;

/** The tour search is gated by a licence; the licence server (its stand-in) refuses, and its reason shows. */
@RunWith(testsupport.MidpTestRunner.class)
public class LicenceTest {

    @Test
    public void refusedLicenceRequestKeepsTheTourSearchClosed() throws Exception {
        // the hosts file sends license.trailview.example to this machine
        HttpServer server = LicenseServer.start(80);
        try {
            NavBrowserTour a = startApp(NavBrowserTour.class);
            tap(a.getMainMenu(), "Tourensuche");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return LicenseActivation.getInstance().getAnswer() != null;
                }
            });
            String shown = screenTexts(a);
            assertTrue(shown, shown.startsWith("Lizenz-Aktivierung\nDie Lizenz wurde nicht erteilt.\nAntwort 403: Keine Lizenz für \"tour\" erteilt."));
            choose("OK");
            assertFalse(screenTexts(a).startsWith("Tourensuche"));
            assertFalse(GuiMaster.getInstance().getCurrent().getClass().getName().endsWith("TourSearchForm"));
            assertFalse(LicenseCheck.hasLicense());
        } finally {
            server.stop(0);
        }
    }
}
