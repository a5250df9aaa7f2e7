/*
 * Draws into blank white icons and finds what was drawn from the bounding box of its non-white
 * pixels. It checks rectangles, images, text and transformed regions against the point and anchor
 * passed. Each case gets a fresh target from white(), so a box never includes an earlier drawing.
 * Anchor bits follow the masks this code tests: 4 is left, 8 right, 16 top and 32 bottom, and
 * neither bit of a pair means centred.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Graphics;
import unnamed.Icon;

/** Where the drawing calls put what they draw, by the anchors and transforms the screens pass. */
@RunWith(testsupport.MidpTestRunner.class)
public class GraphicsTest {

    /**
     * ARGB values with full alpha, in the same form the bitmap's getPixel returns.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;

    static Icon white(int w, int h) {
        Icon icon = Icon.create(w, h);
        icon.bitmap.eraseColor(WHITE);
        return icon;
    }

    /** {left, top, right, bottom} of the pixels that are not white, inclusive. */
    static int[] inked(Icon icon) {
        // The box starts inverted, so an icon with no ink returns {MAX_VALUE, MAX_VALUE, -1, -1}
        // and fails any box check.
        int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
        for (int y = 0; y < icon.getHeight(); y++) {
            for (int x = 0; x < icon.getWidth(); x++) {
                if (icon.bitmap.getPixel(x, y) != WHITE) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /**
     * Each edge may differ from the expected one by at most slack pixels; a slack of 0 demands an
     * exact match.
     */
    static void assertBox(String what, int[] expected, int[] box, int slack) {
        for (int i = 0; i < 4; i++) {
            assertTrue(what + ": " + java.util.Arrays.toString(box), Math.abs(expected[i] - box[i]) <= slack);
        }
    }

    @Test
    public void rectanglesAndImagesLieWhereTheAnchorsSay() {
        Icon canvas = white(100, 80);
        Graphics g = canvas.getGraphics();
        g.setColor(0xFF0000);
        // A 30 x 15 rectangle at 10,20 covers x 10 to 39 and y 20 to 34, because the box edges are
        // inclusive.
        g.fillRect(10, 20, 30, 15);
        assertBox("fillRect", new int[] { 10, 20, 39, 34 }, inked(canvas), 0);

        Icon image = Icon.create(10, 6);
        image.bitmap.eraseColor(GREEN);
        // anchor, point, {left, top, right, bottom} of the 10 x 6 image
        int[][] cases = { { 20, 50, 40, 50, 40, 59, 45 }, // TOP|LEFT
                { 3, 50, 40, 45, 37, 54, 42 }, // HCENTER|VCENTER
                { 40, 50, 40, 40, 34, 49, 39 }, // BOTTOM|RIGHT
                { 36, 50, 40, 50, 34, 59, 39 } }; // BOTTOM|LEFT
        for (int i = 0; i < cases.length; i++) {
            Icon c = white(100, 80);
            // The table lists the anchor first, but drawImage takes it last. For example, anchor 3
            // at 50,40 puts the 10 x 6 image at x 45..54 and y 37..42.
            c.getGraphics().drawImage(image, cases[i][1], cases[i][2], cases[i][0]);
            assertBox("image anchor " + cases[i][0], new int[] { cases[i][3], cases[i][4], cases[i][5], cases[i][6] }, inked(c), 0);
        }
    }

    @Test
    public void textLiesWhereTheAnchorsSay() {
        int[][] cases = { { 20, 10, 10 }, { 17, 100, 10 }, { 3, 100, 40 }, { 6, 10, 40 }, { 40, 190, 70 }, { 24, 190, 10 } };
        for (int i = 0; i < cases.length; i++) {
            Icon c = white(200, 80);
            Graphics g = c.getGraphics();
            g.setColor(0);
            int anchor = cases[i][0], x = cases[i][1], y = cases[i][2];
            g.drawString("HHHH", x, y, anchor);
            int[] box = inked(c);
            String what = "text anchor " + anchor + " at " + x + "," + y + ": " + java.util.Arrays.toString(box);
            // h is the ink height minus one. Centred cases allow the midpoint to be off by 2
            // pixels across and by h/3 down, for example 3 when h is 9.
            int cx = (box[0] + box[2]) / 2, cy = (box[1] + box[3]) / 2;
            int h = box[3] - box[1];
            if ((anchor & 4) != 0) {
                assertTrue(what, box[0] >= x && box[0] <= x + 3);
            } else if ((anchor & 8) != 0) {
                assertTrue(what, box[2] <= x && box[2] >= x - 3);
            } else {
                assertTrue(what, Math.abs(cx - x) <= 2);
            }
            if ((anchor & 16) != 0) {
                // Top and bottom anchors only require the ink to start below y or end above it,
                // within one ink height. For example, anchor 40 at 190,70 needs the right edge in
                // 187..190 and the bottom above 70.
                assertTrue(what, box[1] > y && box[1] <= y + h);
            } else if ((anchor & 32) != 0) {
                assertTrue(what, box[3] < y && box[3] >= y - h);
            } else {
                assertTrue(what, Math.abs(cy - y) <= h / 3);
            }
        }
    }

    @Test
    public void regionsTurnAsTheTransformsSay() {
        // a 4 x 2 image: red left half, green right half
        Icon image = Icon.create(4, 2);
        image.bitmap.eraseColor(RED);
        image.bitmap.setPixel(2, 0, GREEN);
        image.bitmap.setPixel(3, 0, GREEN);
        image.bitmap.setPixel(2, 1, GREEN);
        image.bitmap.setPixel(3, 1, GREEN);
        // transform, anchor point, where the red half lies: {x, y} of its first pixel, {x, y} of green
        int[][] cases = { { 0, 10, 10, 10, 10, 12, 10 }, // none
                { 3, 10, 10, 12, 10, 10, 10 }, // turned 180 degrees
                { 5, 10, 10, 10, 10, 10, 12 }, // turned 90 degrees clockwise: red on top
                { 6, 10, 10, 10, 12, 10, 10 } }; // 270: red below
        for (int i = 0; i < cases.length; i++) {
            Icon c = white(30, 30);
            // Anchor 20 is TOP|LEFT, so every transformed region starts at 10,10.
            c.getGraphics().drawRegion(image, 0, 0, 4, 2, cases[i][0], cases[i][1], cases[i][2], 20);
            String what = "transform " + cases[i][0];
            assertEquals(what, Integer.toHexString(RED), Integer.toHexString(c.bitmap.getPixel(cases[i][3], cases[i][4])));
            assertEquals(what, Integer.toHexString(GREEN), Integer.toHexString(c.bitmap.getPixel(cases[i][5], cases[i][6])));
            int[] box = inked(c);
            // Transforms 5 and 6 turn the 4 x 2 region into 2 x 4, giving a box of x 10..11 and y
            // 10..13 instead of x 10..13 and y 10..11.
            boolean turned = cases[i][0] >= 4;
            assertBox(what, new int[] { 10, 10, turned ? 11 : 13, turned ? 13 : 11 }, box, 0);
        }
    }
}
