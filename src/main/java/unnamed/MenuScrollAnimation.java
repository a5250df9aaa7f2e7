package unnamed;

/**
 * Slides the icons of a MenuPane by a page width, between its first and its second page. Timed,
 * an Easing gives the offset; in drag mode (mode 3) the finger does until release, which lets the
 * strip settle on the nearer page. The pane draws itself hidden (icons only, shifted by
 * itemOffset) while the slide runs; a completed slide switches its page.
 */
class MenuScrollAnimation extends Animation
{
    final MenuPane owner;
    private Easing motion;
    private int offset;

    MenuScrollAnimation(MenuPane owner, int x, int y, int width, int height, int duration, int mode)
    {
        this(owner, x, y, width, height, duration, mode, null);
    }

    MenuScrollAnimation(MenuPane owner, int x, int y, int width, int height, int duration, int mode, Easing motion)
    {
        super(x, y, width, height, 15, duration, mode, true);
        this.owner = owner;
        this.motion = motion;
    }

    public void attach(AnimatedView view)
    {
        super.attach(view);
        owner.hidden = true;
    }

    /** The strip is painted anew in every frame, so no picture of it is kept. */
    public Graphics getBackBuffer()
    {
        return null;
    }

    /** In drag mode: the finger is at x. */
    public void dragTo(int x)
    {
        offset = clamp(x - owner.dragStartX);
        if (view != null)
        {
            view.redraw();
        }
    }

    /** Ends a drag: the strip slides on to the page it is nearer to. */
    public void release()
    {
        int target = 0;
        if (offset > owner.width / 3)
        {
            target = owner.width;
        }
        else if (offset < -owner.width / 3)
        {
            target = -owner.width;
        }
        motion = new Easing(offset, target);
        duration = Math.abs(target - offset) + 1;
        mode = 2;
        restartClock();
    }

    /** Moves the strip by d at once and ends the slide there. */
    public void jumpBy(int d)
    {
        offset = clamp(offset + d);
        motion = new Easing(offset, offset);
        finished = true;
        if (view != null)
        {
            view.redraw();
        }
    }

    private int clamp(int v)
    {
        return v > owner.width ? owner.width : v < -owner.width ? -owner.width : v;
    }

    public void paint(Graphics g)
    {
        if (motion != null && mode != 3)
        {
            offset = motion.apply(getProgress());
        }
        owner.itemOffset = offset;
        int saved = g.getColor();
        g.setArgbColor(0xFFE0E0E0);
        g.fillRect(posX, posY, width, height);
        g.setColor(saved);
        owner.draw(g);
    }

    public void onFinish(Graphics g)
    {
        if (Math.abs(offset) * 2 >= owner.width)
        {
            owner.mirrored = !owner.mirrored;
        }
        owner.itemOffset = 0;
        owner.hidden = false;
        owner.pressed = false;
    }
}
