/*
 * Builds an Android Path from moveTo and lineTo calls and strokes it onto the Graphics wrapper's
 * canvas with a chosen path effect. start records an origin. drawOffset then shifts the whole path
 * so that this origin lands at a given point, remembering the shift already applied so that
 * repeated calls move it incrementally. reset rewinds the path and clears the origin and the
 * shift.
 */
package unnamed;

import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

public class PathRenderer
{
    /**
     * Both effects are built once at class load, so the dash spacing uses MapSymbols.trackWidth as
     * it was then; the dash effect rounds corners first, then stamps the arrow head every two
     * track widths, rotated along the path.
     */
    private static CornerPathEffect              cornerEffect = new CornerPathEffect(10);            // rounding of path
                                                                                                        // corners
    private static ComposePathEffect             dashEffect   = new ComposePathEffect(new PathDashPathEffect(
                                                                      createArrowHead(), MapSymbols.trackWidth * 2, 1,
                                                                      PathDashPathEffect.Style.ROTATE), cornerEffect);

    public Path                                  path         = new Path();

    private int                                  lastX;
    private int                                  lastY;
    private int                                  startX;
    private int                                  startY;

    private static Path createArrowHead()
    {
        Path dashPath = new Path();
        // The arrow spans 3a along x and a on each side, with a half the track width: trackWidth 8
        // gives a = 4, a tip at x 12 and a notch at x 4.
        int a = MapSymbols.trackWidth / 2;
        dashPath.moveTo(a, 0);
        dashPath.lineTo(0, -a);
        dashPath.lineTo(a * 2, -a);
        dashPath.lineTo(a * 3, 0);
        dashPath.lineTo(a * 2, a);
        dashPath.lineTo(0, a);

        return dashPath;
    }

    public void reset()
    {
        path.rewind();
        lastX = 0;
        lastY = 0;

        startX = 0;
        startY = 0;
    }

    public boolean hasNoStart()
    {
        // Either coordinate being 0 counts as no start, which is also the state after reset.
        return startX == 0 || startY == 0;
    }

    public void start(int x, int y)
    {
        startX = x;
        startY = y;
        path.moveTo(x, y);
    }

    public void moveTo(int x, int y)
    {
        path.moveTo(x, y);
    }

    public void lineTo(int x, int y)
    {
        path.lineTo(x, y);
    }

    public void setEffect(int effect, Graphics g)
    {
        switch (effect)
        {

            case 1:
                g.paint.setPathEffect(cornerEffect);
                break;
            case 2:
                g.paint.setPathEffect(dashEffect);
                break;
            default:
                g.paint.setPathEffect(null);
        }
    }

    public void draw(Graphics g)
    {
        g.paint.setStyle(Paint.Style.STROKE);
        g.canvas.drawPath(path, g.paint);
    }

    public void drawOffset(Graphics g, int x, int y)
    {
        int dx = x - startX;
        int dy = y - startY;

        // Offsets by the difference from the last applied shift, since path.offset moves the path
        // in place: with start (100,50), calls at (110,50) and then (120,60) offset by (10,0) and
        // then (10,10).
        path.offset(dx - lastX, dy - lastY);
        g.paint.setStyle(Paint.Style.STROKE);
        g.canvas.drawPath(path, g.paint);

        lastX = dx;
        lastY = dy;
    }
}
