package mapstore;

import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import android.graphics.Bitmap;

import files.FileServer;
import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.BasePane;
import unnamed.MapState;
import unnamed.RouteLayers;

/**
 * What the map store tests share: the file server stand-in serving a folder of its own with net
 * maps, and the tiles the map screen shows.
 */
final class Store {
    static File root;
    static FileServer server;

    private Store() {
    }

    /** Starts the file server on a fresh folder whose catalogue lists the net maps named (',' between). */
    static FileServer serve(String maps) throws Exception {
        root = Files.createTempDirectory("files").toFile();
        catalogue(maps);
        server = FileServer.start(root);
        return server;
    }

    /** The file server's catalogue of net maps. */
    static void catalogue(String maps) throws Exception {
        TestMaps.write(new File(root, "net/properties2.mf"), ("maps=" + maps + "\n").getBytes("UTF-8"));
    }

    /**
     * A net map on the file server (online: flag 4), both layers as plain tiles, with more
     * descriptor lines; returns its folder there.
     */
    static File netMap(String name, String extra) throws Exception {
        return TestMaps.write(new File(root, "net/maps/" + name), name, TestMaps.NORTH, TestMaps.WEST, "flags=4\n" + extra, false);
    }

    /** As netMap, the map spanning the degrees given. */
    static File netMap(String name, String extra, double height, double width) throws Exception {
        File dir = netMap(name, extra);
        File f = new File(dir, "map.txt");
        StringBuilder d = new StringBuilder();
        for (String line : new String(Files.readAllBytes(f.toPath()), "UTF-8").split("\n")) {
            if (line.matches("layer\\d\\.points=.*")) {
                int s = TestMaps.SIZES[line.charAt(5) - '0'];
                double n = TestMaps.NORTH, w = TestMaps.WEST;
                line = line.substring(0, 14) + n + "," + w + ",0,0;" + n + "," + (w + width) + "," + s + ",0;"
                        + (n - height) + "," + (w + width) + "," + s + "," + s;
            }
            d.append(line).append('\n');
        }
        TestMaps.write(f, d.toString().getBytes("UTF-8"));
        return dir;
    }

    /**
     * Fails unless the screen shows, at each point of the map canvas, the colour of the tile of
     * the open test map that lies there; returns the tiles seen, as "layer/c_r".
     */
    static String[] checkTiles(NavBrowser a, int[][] points) {
        MapState map = NavBrowser.getCurrentMap(a);
        int layer = ((RouteLayers) map.getCurrentMap()).getIndex();
        int zoom = map.getZoomLevel();
        Bitmap shot = screenshot(a);
        int[] at = new int[2];
        canvas().getLocationInWindow(at);
        String[] seen = new String[points.length];
        for (int i = 0; i < points.length; i++) {
            int c = (BasePane.getTileX() + points[i][0] / zoom) / TestMaps.TILE;
            int r = (BasePane.getTileY() + points[i][1] / zoom) / TestMaps.TILE;
            org.junit.Assert.assertEquals("tile " + c + "_" + r, Integer.toHexString(TestMaps.color(layer, c, r)),
                    Integer.toHexString(shot.getPixel(at[0] + points[i][0], at[1] + points[i][1])));
            seen[i] = "l" + layer + "/" + TestMaps.tileName(c, r);
        }
        return seen;
    }
}
