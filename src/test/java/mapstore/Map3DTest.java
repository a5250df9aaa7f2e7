package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import device.CpuInfo;
import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.MapGuiLayer;
import unnamed.MenuBar;
import unnamed.MenuItem;

@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = CpuInfo.class)
public class Map3DTest {
    static Object get(Object o, Class c, String n) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(n); f.setAccessible(true); return f.get(o);
    }

    /** Taps the 3D icon of the map's icon bar, opening the bar first when it is closed. */
    static void tap3D(NavBrowser a) throws Exception {
        screenshot(a);
        if (!(Boolean) get(get(NavBrowser.getMapGui(a), MapGuiLayer.class, "mapScaleBar"), MenuBar.class, "open")) {
            Store.tap(Store.canvas().getWidth() - 8, 20);
            screenshot(a);
        }
        MenuItem i = (MenuItem) get(null, MapGuiLayer.class, "view3dIcon");
        Store.tap((i.bounds.left + i.bounds.right) / 2, (i.bounds.top + i.bounds.bottom) / 2);
    }

    @Test
    public void probe() throws Exception {
        CpuInfo.use(new File(Map3DTest.class.getResource("/mapstore/cpuinfo").toURI()).getParentFile());
        TestMaps.write("Karte A");
        TestMaps.write("OpenStreetMap Test", 47.31, 11.31);
        TestMaps.write(new File(TestMaps.appDir(), "maps/Hoehen"), "Hoehen", TestMaps.NORTH, TestMaps.WEST, "type=128\n", true);
        NavBrowser a = Store.startApp();
        choose("Karte A");
        tap3D(a);
        System.out.println("T2 " + screenTexts(a) + " " + NavBrowser.getCurrentMap(a));
        if (dialog() != null) choose("OK");
        Store.press(a.getMainMenu(), "Karten");
        choose("OpenStreetMap Test");
        tap3D(a);
        System.out.println("T3 " + screenTexts(a) + " " + NavBrowser.getCurrentMap(a) + " " + unnamed.Log.getLastError());
        if (dialog() != null) choose("OK");
        System.out.println("T3b " + screenTexts(a) + " " + NavBrowser.getCurrentMap(a) + " " + unnamed.Log.getLastError());
        screenshot(a).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/w7_3d.png"));
        tap3D(a);
        System.out.println("T4 " + screenTexts(a) + " " + NavBrowser.getCurrentMap(a) + " " + NavBrowser.getCurrentMap(a).getCurrentPoint() + " " + unnamed.Log.getLastError());
        screenshot(a).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/w7_3d2.png"));
    }
}
