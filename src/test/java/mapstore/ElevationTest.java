/*
 * Writes a one-layer height map in maps/Hoehen over the same bounds as the test maps, then opens
 * Karte A and taps the info area. The height shown must equal the cell formula at the cell under
 * the map centre.
 */
package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.Layer;
import unnamed.RouteLayers;

/** A tap on the info area without a GPS fix: the position info tells the height of the map centre from the height data. */
@RunWith(testsupport.MidpTestRunner.class)
public class ElevationTest {

    /** The height data: one tile of 257 x 257 big-endian int16 cells, each 100 + x + 3y metres. */
    static void heightMap() throws Exception {
        File dir = new File(TestMaps.appDir(), "maps/Hoehen");
        // The corners come from the TestMaps bounds, so the height data covers Karte A's area.
        double n = TestMaps.NORTH, w = TestMaps.WEST, e = w + TestMaps.WIDTH, s = n - TestMaps.HEIGHT;
        // Three reference points tie pixels (0,0), (256,0) and (256,256) to the north-west,
        // north-east and south-east corners.
        TestMaps.write(new File(dir, "map.txt"), ("name=Hoehen\ntype=128\nlayers=1\nlayer0.path=h\nlayer0.size=256,256\n"
                + "layer0.tile=256\nlayer0.projection=GEO\nlayer0.points=" + n + "," + w + ",0,0;" + n + "," + e + ",256,0;"
                + s + "," + e + ",256,256\n").getBytes("UTF-8"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The grid has one more row and column than the 256-pixel tile.
        for (int y = 0; y < 257; y++) {
            for (int x = 0; x < 257; x++) {
                // writeShort writes big-endian; for example, cell x=10, y=2 holds 116.
                out.writeShort(100 + x + 3 * y);
            }
        }
        TestMaps.write(new File(dir, "h/" + TestMaps.tileName(0, 0)), bytes.toByteArray());
    }

    @Test
    public void positionInfoTellsHeightFromHeightData() throws Exception {
        TestMaps.write("Karte A");
        heightMap();
        NavBrowser a = startApp(NavBrowser.class);
        choose("Karte A");
        GeoPosition centre = NavBrowser.getCurrentMap(a).getPosition();
        // The layer of the first map returned by RouteLayers.getMaps(131) turns the centre into
        // the cell (x, y) that is read.
        int[] cell = ((Layer) RouteLayers.getMaps(131)[0].getLayer()).toPixels(centre);
        tap(15, 15);
        // The expected text uses the same formula as the written cells; for example, cell
        // (128,128) gives 612 m.
        assertTrue(screenTexts(a), screenTexts(a).contains("H\u00f6he: " + (100 + cell[0] + 3 * cell[1]) + " m"));
    }
}
