package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import messages.MessageServer;

/** An addressed message is posted to its web address; a failed post keeps the form and says so. */
@RunWith(testsupport.MidpTestRunner.class)
public class AddressedMessageTest {

    @Test
    public void addressedMessageReachesTheMessageServer() throws Exception {
        NavBrowser nb = openTestMap();
        Nms.nmsMenu(nb, "Position versenden");
        // the type "Adressiert" turns the number field into the address field
        select("NMS Type", "Adressiert");
        field("Adresse:").setText("nms.example:9/inbox/anna");
        field("Nachricht:").setText("Treffpunkt");
        choose("Senden");
        // nothing answers on that port: the form stays, with what was typed
        assertTrue(screenTexts(nb), screenTexts(nb).contains("Senden fehlgeschlagen:"));
        choose("OK");
        assertEquals("Treffpunkt", field("Nachricht:").getText().toString());

        MessageServer server = MessageServer.start();
        try {
            field("Adresse:").setText("nms.example/inbox/anna");
            choose("Senden");
            assertNull(dialog());
            Vector posted = server.posted("nms.example/inbox/anna");
            assertEquals(1, posted.size());
            assertEquals("NMS;2;47.25;11.375;nms.example/inbox/anna;;Treffpunkt", ((Object[]) posted.elementAt(0))[0]);
        } finally {
            server.stop();
        }
    }
}
