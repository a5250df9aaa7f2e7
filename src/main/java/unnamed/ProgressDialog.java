package unnamed;

/**
 * A wait box centred on (x, y): a turning arc and a line of text, run on the canvas as an
 * animation until stopped. A dismissable one ends when tapped or on fire, and then reports
 * wasDismissed.
 */
public class ProgressDialog extends Animation
{
    private final boolean dismissable;
    private final int size;
    private String text;
    private boolean dismissed;

    public ProgressDialog(int x, int y, int size, boolean dismissable)
    {
        super(x - size / 2, y - size / 4, size, size / 2, 80);
        this.size = size;
        this.dismissable = dismissable;
    }

    public void setText(String text)
    {
        this.text = text;
        if (view != null)
        {
            view.redraw();
        }
    }

    public boolean wasDismissed()
    {
        return dismissed;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        int saved = g.getColor();
        g.setArgbColor(0xE0404040);
        g.fillRoundRect(posX, posY, width, height, 12, 12);
        int d = height / 2;
        g.setColor(0xFFFFFF);
        g.fillArc(posX + (width - d) / 2, posY + height / 8, d, d, -30 * frame, 90);
        if (text != null)
        {
            g.setFont(GuiMaster.fontSmallPlain);
            g.drawString(text, posX + width / 2, posY + height - 4, 33);
        }
        g.setColor(saved);
    }

    public boolean handleKey(int key)
    {
        if (dismissable && key == 8)
        {
            dismiss();
            return true;
        }
        return false;
    }

    public void pointerReleased(int x, int y)
    {
        if (dismissable && x >= posX && x <= posX + size && y >= posY && y <= posY + height)
        {
            dismiss();
        }
    }

    private void dismiss()
    {
        dismissed = true;
        stop();
    }
}
