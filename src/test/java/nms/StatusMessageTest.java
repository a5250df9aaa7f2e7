package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import android.telephony.SmsManager;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.GeoPosition;
import unnamed.GuiMaster;

/** "Position versenden" in the map menu: a status message leaves as a data SMS on the NMS port. */
@RunWith(testsupport.MidpTestRunner.class)
public class StatusMessageTest {

    @Test
    public void statusMessageLeavesAsSmsWithTheMapPosition() throws Exception {
        NavBrowser nb = openTestMap();
        GeoPosition at = NavBrowser.getCurrentMap(nb).getPosition();
        Nms.nmsMenu(nb, "Position versenden");
        String form = screenTexts(nb);
        assertTrue(form, form.startsWith("Nav. Message\nNachricht:\nNummer:\nNMS Type\nStatus\nKoordinaten: N 47°15.000' E 11°22.500'"));
        field("Nummer:").setText("01701234");
        field("Nachricht:").setText("Gipfel; 2 Std.");
        choose("Senden");

        ShadowSmsManager.DataMessageParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertEquals("01701234", sms.getDestinationAddress());
        assertEquals(7500, sms.getDestinationPort());
        assertEquals("NMS;1;" + at.getLatitude() + ";" + at.getLongitude() + ";01701234;;Gipfel\\; 2 Std.",
                new String(sms.getData(), "UTF-8"));
        assertNull(dialog());
        assertSame(NavBrowser.getMapGui(nb).getMainScreen(), GuiMaster.getInstance().getCurrent());
    }
}
