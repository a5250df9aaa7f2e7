package mapstore;

import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;

@RunWith(testsupport.MidpTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Store.serve("");
        File srv = Store.netMap("Netzkarte");
        new File(srv, "l0/" + TestMaps.tileName(3, 3)).delete();
        NavBrowser a = Store.startApp();
        System.out.println("P3 " + screenTexts(a) + " anim " + unnamed.GuiMaster.instance.canvas.getCurrentAnimation() + " wd " + get("waitDialog") + " depth " + get("dialogDepth"));
        Store.catalogue("Netzkarte,Fehlkarte");
        choose("Netz-Karten laden");
        System.out.println("P4 " + screenTexts(a) + java.util.Arrays.toString(Store.server.requests()));
        choose("OK");
        System.out.println("P5 " + screenTexts(a));
        choose("Netzkarte");
        System.out.println("P6 " + screenTexts(a) + java.util.Arrays.toString(Store.server.requests()));
        System.out.println("P7 " + unnamed.Log.getLastError());
        android.graphics.Bitmap b = screenshot(a);
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/w7shot.png"));
        System.out.println("P8 " + java.util.Arrays.toString(Store.server.requests()));
        Store.server.stop();
    }
    static Object get(String f) throws Exception {
        java.lang.reflect.Field x = unnamed.GuiMaster.class.getDeclaredField(f); x.setAccessible(true); return x.get(null);
    }
}
