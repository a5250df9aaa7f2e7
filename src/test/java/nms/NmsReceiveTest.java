package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import fendelor.apps.navBrowser.NavBrowser;
import sms.SmsNetwork;
import unnamed.PoiManager;

@RunWith(testsupport.MidpTestRunner.class)
public class NmsReceiveTest {

    @Test
    public void explore() throws Exception {
        NavBrowser nb = Nms.openTestMap();
        SmsNetwork.deliver(RuntimeEnvironment.getApplication(), "+4917012345", 7500, "NMS;1;47.22;11.40;;;Treffpunkt Hütte".getBytes("UTF-8"));
        settle();
        Nms.nmsMenu(nb, "NMS Verwaltung");
        System.out.println("LIST " + screenTexts(nb));
        choose("+4917012345: Treffpunkt Hütte");
        System.out.println("AFTER " + screenTexts(nb) + " pos " + NavBrowser.getCurrentMap(nb).getPosition());
        System.out.println("POIS " + PoiManager.getInstance().getTrack().getPoints());
    }
}
