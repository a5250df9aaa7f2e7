package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import messages.MessageServer;
import testsupport.TestMaps;

/** Declining the terms of use at the first start sends one count request and ends the app. */
@RunWith(testsupport.MidpTestRunner.class)
public class TermsDeclinedTest {

    @Test
    public void decliningSendsOneCountRequestAndEndsTheApp() throws Exception {
        MessageServer server = MessageServer.start();
        try {
            prepareStorage(1L << 30);
            NavBrowser nb = start(NavBrowser.class);
            assertTrue(screenTexts(nb).startsWith("Nutzungsbedingungen"));
            choose("Ablehnen");
            assertEquals(1, server.count("trailview.example/trailview/ncount.jsp"));
            assertTrue(nb.isFinishing());
            assertFalse("nothing is installed", new File(TestMaps.appDir(), "navbr.info").exists());
        } finally {
            server.stop();
        }
    }
}
