package unnamed;

import javax.microedition.midlet.MIDlet;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

/**
 * Drawing helpers beyond MIDP: paint settings of a Graphics, repaint requests and touch feedback.
 */
public class DrawUtil
{
    public static void setAntiAlias(Graphics g, boolean on)
    {
        g.paint.setAntiAlias(on);
    }

    public static void setSmooth(Graphics g, boolean on)
    {
        g.paint.setAntiAlias(on);
        g.paint.setFilterBitmap(on);
    }

    public static void setStrokeWidth(Graphics g, int width)
    {
        g.paint.setStrokeWidth(width);
    }

    public static void setLineWidth(Graphics g, int width)
    {
        setStrokeWidth(g, width);
    }

    /** A colour with its alpha byte, e.g. 0xC0E0E0E0 for a light translucent grey. */
    public static void setArgbColor(Graphics g, int argb)
    {
        g.setArgbColor(argb);
    }

    public static void setColor(Graphics g, int argb)
    {
        g.setArgbColor(argb);
    }

    public static void setTint(Graphics g, int argb)
    {
        g.setArgbColor(argb);
    }

    /** A line of the given width with round ends. */
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int width)
    {
        float old = g.paint.getStrokeWidth();
        Paint.Cap cap = g.paint.getStrokeCap();
        g.paint.setStrokeWidth(width);
        g.paint.setStrokeCap(Paint.Cap.ROUND);
        g.drawLine(x1, y1, x2, y2);
        g.paint.setStrokeWidth(old);
        g.paint.setStrokeCap(cap);
    }

    /**
     * Text turned by angle degrees clockwise around (x, y), in a font of the given pixel size.
     */
    public static void drawRotatedText(Graphics g, String text, int size, int x, int y, int angle)
    {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(g.paint.getColor());
        p.setTextSize(size);
        g.canvas.save();
        g.canvas.rotate(angle, x, y);
        g.canvas.drawText(text, x, y - p.ascent(), p);
        g.canvas.restore();
    }

    /** Keeps the canvas state, so drawing after endCanvas is not changed by what is between. */
    public static void beginCanvas(Graphics g)
    {
        g.canvas.save();
    }

    public static void endCanvas(Graphics g)
    {
        g.canvas.restore();
    }

    /** Asks the app's canvas for a new frame. */
    public static void requestRepaint()
    {
        GuiMaster gui = GuiMaster.instance;
        if (gui != null && gui.canvas != null)
        {
            gui.canvas.repaint();
        }
    }

    public static void flush()
    {
        requestRepaint();
    }

    public static void beginFrame()
    {
        requestRepaint();
    }

    /** A short vibration that acknowledges a touch. */
    public static void touchFeedback()
    {
        if (GuiMaster.signalEnabled && DisplayManager.instance != null)
        {
            DisplayManager.instance.vibrate(20);
        }
    }

    public static void reset()
    {
        touchFeedback();
    }

    /**
     * Fills the window behind the views: the area of w x h pixels below the first top pixels
     * (the space the status bar takes) in black.
     */
    public static void fillBackground(int w, int h, int top)
    {
        final MIDlet midlet = MIDlet.app;
        if (midlet == null)
        {
            return;
        }
        final ColorDrawable background = new ColorDrawable(0xFF000000);
        background.setBounds(0, top, w, top + h);
        midlet.runOnUiThread(new Runnable()
        {
            public void run()
            {
                midlet.getWindow().setBackgroundDrawable(background);
            }
        });
    }
}
