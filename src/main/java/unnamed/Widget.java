package unnamed;

import fendelor.gui.LayerCanvas;

/**
 * A panel drawn over the app's canvas. Shown, it lies above the map screen's layers and takes
 * every touch and key through a WidgetLayer: a press goes to onPress, moves to onDragStart,
 * onDrag and onMove, the lift to onDragEnd after a drag or else to onClick; keys to onKey,
 * held keys to onKeyHeld, released keys to onKeyUp. A widget can also just render into a given
 * area, optionally through a buffer image that invalidate drops.
 */
public class Widget
{
    private final boolean buffered;
    private final WidgetLayer layer;
    private boolean shown;
    private Icon buffer;
    private int pressX;
    private int pressY;
    private ProgressDialog dialog;

    public Widget()
    {
        this(false);
    }

    public Widget(boolean buffered)
    {
        this.buffered = buffered;
        this.layer = new WidgetLayer(this);
    }

    private static LayerCanvas canvas()
    {
        return GuiMaster.instance != null ? GuiMaster.instance.canvas : null;
    }

    public void show()
    {
        LayerCanvas canvas = canvas();
        if (canvas != null)
        {
            canvas.addLayer(layer);
            shown = true;
            repaint();
        }
    }

    public void hide()
    {
        LayerCanvas canvas = canvas();
        shown = false;
        hideDialog();
        if (canvas != null)
        {
            canvas.removeLayer(layer);
            canvas.repaint();
        }
    }

    public boolean isShown()
    {
        return shown;
    }

    public int getWidth()
    {
        LayerCanvas canvas = canvas();
        return canvas != null ? canvas.getViewWidth() : 0;
    }

    public int getHeight()
    {
        LayerCanvas canvas = canvas();
        return canvas != null ? canvas.getViewHeight() : 0;
    }

    /** The most height the widget's content may take. */
    public int getMaxHeight()
    {
        return getHeight();
    }

    public int getPageSize()
    {
        return IconLoader.getPageSize();
    }

    public void repaint()
    {
        LayerCanvas canvas = canvas();
        if (canvas != null)
        {
            canvas.repaint();
        }
    }

    public int getGameAction(int keyCode)
    {
        LayerCanvas canvas = canvas();
        return canvas != null ? canvas.getGameAction(keyCode) : 0;
    }

    public int getPressX()
    {
        return pressX;
    }

    public int getPressY()
    {
        return pressY;
    }

    void setPress(int x, int y)
    {
        pressX = x;
        pressY = y;
    }

    /** Runs a wait dialog over the widget until hideDialog. */
    public void showDialog(ProgressDialog dialog)
    {
        hideDialog();
        this.dialog = dialog;
        LayerCanvas canvas = canvas();
        if (canvas != null)
        {
            canvas.setAnimation(dialog, false);
        }
    }

    public void hideDialog()
    {
        if (dialog != null)
        {
            dialog.stop();
            dialog = null;
        }
    }

    /** Drops the buffered picture, so the next render paints anew. */
    public void invalidate()
    {
        buffer = null;
    }

    /**
     * Paints the widget into the area (x, y, w, h); flag is handed to paint.
     */
    public void render(boolean flag, Graphics g, int x, int y, int w, int h)
    {
        if (!buffered)
        {
            paint(x, y, flag, g);
            return;
        }
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h)
        {
            buffer = Icon.create(w, h);
            paint(0, 0, flag, buffer.getGraphics());
        }
        g.drawImage(buffer, x, y, 20);
    }

    /** Paints the widget with its top left corner at (x, y). */
    protected void paint(int x, int y, boolean flag, Graphics g)
    {
    }

    /** Paints the shown widget over the screen. */
    public void paint(Graphics g)
    {
        paint(0, 0, false, g);
    }

    public boolean onPress(int x, int y)
    {
        return false;
    }

    public boolean onDragStart(int startX, int startY, int x, int y)
    {
        return false;
    }

    public boolean onDrag(int startX, int startY, int x, int y)
    {
        return false;
    }

    /** The pointer moved to (x, y) while pressed. */
    public boolean onMove(int x, int y)
    {
        return false;
    }

    public boolean onDragEnd(int startX, int startY, int x, int y)
    {
        return false;
    }

    public boolean onClick(int x, int y)
    {
        return false;
    }

    public boolean onKey(int keyCode)
    {
        return false;
    }

    public boolean onKeyHeld(int keyCode)
    {
        return false;
    }

    public boolean onKeyUp(int keyCode)
    {
        return false;
    }
}
