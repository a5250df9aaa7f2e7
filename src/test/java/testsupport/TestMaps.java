package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Small test maps in the app's storage, in the descriptor format of the README ("map.txt" in a
 * folder of <app>/maps/). A map has two layers of 256-pixel placeholder PNG tiles, each tile one
 * solid colour (see color): layer 0, 1024 x 1024 pixels, as plain files in the folder "l0"; layer
 * 1, 512 x 512 pixels over the same area, in the pack "l1.pk" (or the folder "l1"). The projection
 * is GEO: the map spans HEIGHT degrees of latitude and WIDTH of longitude south-east of its
 * north-west corner (default NORTH, WEST).
 */
public final class TestMaps {
    /** North-west corner of the default map. */
    public static final double NORTH = 47.30, WEST = 11.30;
    public static final double HEIGHT = 0.10, WIDTH = 0.15;
    public static final int TILE = 256;
    /** Pixel sizes of the layers, finest first. */
    public static final int[] SIZES = { 1024, 512 };

    private TestMaps() {
    }

    /** The app folder on the external storage, where the app looks for "maps/". */
    public static File appDir() {
        return new File(Environment.getExternalStorageDirectory(), "navbr");
    }

    /** Writes the default map under the name. */
    public static File write(String name) throws IOException {
        return write(name, NORTH, WEST);
    }

    /** Writes a map into the app's maps folder with its north-west corner at (north, west). */
    public static File write(String name, double north, double west) throws IOException {
        return write(new File(appDir(), "maps/" + name), name, north, west, "", true);
    }

    /**
     * Writes a map into folder dir with its north-west corner at (north, west): extra holds more
     * descriptor lines (e.g. "flags=4\n"); with pack layer 1 goes into the pack "l1.pk", else
     * into the folder "l1". Returns dir.
     */
    public static File write(File dir, String name, double north, double west, String extra, boolean pack)
            throws IOException {
        StringBuilder d = new StringBuilder("name=" + name + "\nlayers=2\n" + extra);
        for (int l = 0; l < 2; l++) {
            int s = SIZES[l];
            d.append("layer" + l + ".path=" + (l == 1 && pack ? "l1.pk" : "l" + l) + "\n");
            d.append("layer" + l + ".size=" + s + "," + s + "\nlayer" + l + ".tile=" + TILE + "\n");
            d.append("layer" + l + ".projection=GEO\nlayer" + l + ".points=" + north + "," + west + ",0,0;"
                    + north + "," + (west + WIDTH) + "," + s + ",0;" + (north - HEIGHT) + "," + (west + WIDTH) + ","
                    + s + "," + s + "\n");
            int n = s / TILE;
            String[] names = new String[n * n];
            byte[][] data = new byte[n * n][];
            for (int c = 0; c < n; c++) {
                for (int r = 0; r < n; r++) {
                    names[c * n + r] = "map_" + c + "_" + r + ".npg";
                    data[c * n + r] = png(color(l, c, r));
                    if (l == 0 || !pack) {
                        write(new File(dir, "l" + l + "/" + tileName(c, r)), data[c * n + r]);
                    }
                }
            }
            if (l == 1 && pack) {
                write(new File(dir, "l1.pk"), pack("/0_0/0_0", names, data));
            }
        }
        write(new File(dir, "map.txt"), d.toString().getBytes("UTF-8"));
        return dir;
    }

    /** File name of tile (c, r) below a layer's path, as the app names tiles of small maps. */
    public static String tileName(int c, int r) {
        return "0_0/0_0/map_" + c + "_" + r + ".npg";
    }

    /** The colour of tile (c, r) of a layer: opaque, and different for every tile of both layers. */
    public static int color(int layer, int c, int r) {
        return 0xFF000000 | (layer == 0 ? 0x300000 : 0xC00000) | (40 + 50 * c) << 8 | (40 + 50 * r);
    }

    /** The position of a layer pixel of the default map. */
    public static double[] position(int layer, int x, int y) {
        return new double[] { NORTH - HEIGHT * y / SIZES[layer], WEST + WIDTH * x / SIZES[layer] };
    }

    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        b.recycle();
        return out.toByteArray();
    }

    /**
     * A pack with one directory: a count and (directory hash, offset) pairs, then at the offset a
     * count and (name hash, offset from the end of the header, length) triples, both sorted by
     * hash, then the data. Hashes are String.hashCode of the lower-case text, the directory's
     * taken from ".pk" on.
     */
    public static byte[] pack(String dir, String[] names, byte[][] data) throws IOException {
        int n = names.length;
        long[] order = new long[n];
        for (int i = 0; i < n; i++) {
            order[i] = ((long) names[i].toLowerCase().hashCode() << 32) | i;
        }
        Arrays.sort(order);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeInt((".pk" + dir).toLowerCase().hashCode());
        out.writeInt(12);
        out.writeInt(n);
        int offset = 4 + 12 * n;
        for (int k = 0; k < n; k++) {
            int i = (int) order[k];
            out.writeInt((int) (order[k] >> 32));
            out.writeInt(offset);
            out.writeInt(data[i].length);
            offset += data[i].length;
        }
        for (int k = 0; k < n; k++) {
            out.write(data[(int) order[k]]);
        }
        return bytes.toByteArray();
    }

    public static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
