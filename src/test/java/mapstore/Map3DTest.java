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
import unnamed.GuiMaster;
import unnamed.LayerListener;
import unnamed.LocationProvider;
import unnamed.Map3DView;
import unnamed.MapGuiLayer;
import unnamed.MapLayer2D;
import unnamed.MenuBar;
import unnamed.MenuItem;

/**
 * The 3D icon: refused for a map that has no 3D form; for one that has, the 3D view opens and,
 * as the native renderer cannot load here, says so and shows its placeholder; the icon again
 * brings back the 2D map.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = CpuInfo.class)
public class Map3DTest {

    static Object field(Object o, Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps the 3D icon of the map's icon bar, opening the bar by its handle first when it is closed. */
    static void tap3D(NavBrowser a) throws Exception {
        screenshot(a);
        if (!(Boolean) field(field(NavBrowser.getMapGui(a), MapGuiLayer.class, "iconBar"), MenuBar.class, "open")) {
            tapAndDraw(a, canvas().getWidth() - 8, 20);
        }
        MenuItem icon = (MenuItem) field(null, MapGuiLayer.class, "view3dIcon");
        tapAndDraw(a, (icon.bounds.left + icon.bounds.right) / 2, (icon.bounds.top + icon.bounds.bottom) / 2);
    }

    @Test
    public void view3DFallsBackToItsPlaceholderAndReturnsTo2D() throws Exception {
        TestMaps.write("Karte A");
        TestMaps.write("OpenStreetMap Test", 47.31, 11.31);
        TestMaps.write(new File(TestMaps.appDir(), "maps/Hoehen"), "Hoehen", TestMaps.NORTH, TestMaps.WEST, "type=128\nflags=16\n", true);
        NavBrowser a = startApp(NavBrowser.class);
        choose("Karte A");
        // a phone that does not describe its processor gets the 2D map's own perspective instead
        tap3D(a);
        assertNull(screenTexts(a), dialog());
        assertTrue(GuiMaster.keepScreenOn);
        tap3D(a);
        assertFalse(GuiMaster.keepScreenOn);

        CpuInfo.use(new File(Map3DTest.class.getResource("/mapstore/cpuinfo").toURI()).getParentFile());
        tap3D(a);
        assertTrue(screenTexts(a), screenTexts(a).contains("Aktuelle Karte im 3D Modus nicht m\u00f6glich."));
        choose("OK");
        assertTrue(NavBrowser.getCurrentMap(a) instanceof MapLayer2D);

        tap(a.getMainMenu(), "Karten");
        choose("OpenStreetMap Test");
        tap3D(a);
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Fehler\nError!") && screenTexts(a).contains("map3d"));
        choose("OK");
        assertTrue(NavBrowser.getCurrentMap(a) instanceof Map3DView);
        assertEquals("3D\n", drawnTexts((LayerListener) NavBrowser.getCurrentMap(a)));

        tap3D(a);
        assertNull(screenTexts(a), dialog());
        assertTrue(NavBrowser.getCurrentMap(a) instanceof MapLayer2D);
        assertEquals("OpenStreetMap Test", NavBrowser.getCurrentMap(a).getCurrentMap().getName());
        int w = canvas().getWidth(), h = canvas().getHeight();
        Store.checkTiles(a, new int[][] { { w / 4, h / 3 }, { w * 3 / 4, h * 2 / 3 } });

        // "Karte schließen" in the 3D view also returns to the 2D map, which hears the GPS again
        tap3D(a);
        choose("OK");
        assertTrue(NavBrowser.getCurrentMap(a) instanceof Map3DView);
        tap(a.getMainMenu(), "Karten");
        choose("Karte schlie\u00dfen");
        assertTrue(NavBrowser.getCurrentMap(a) instanceof MapLayer2D);
        assertTrue(((java.util.Vector) field(a.getLocationProvider(), LocationProvider.class, "listeners")).contains(NavBrowser.getMapGui(a)));
    }
}
