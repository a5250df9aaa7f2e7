package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A timed animation over an area (posX, posY, width, height) of an AnimatedView. A LayerCanvas
 * draws it in its own paint: nextFrame while it runs, lastFrame once, and the returned Runnable
 * asks the view for the next frame. A Painter draws it through paintFrame while a PaintLoop keeps
 * requesting frames. Subclasses draw in paint(Graphics); the base paints the screen that was
 * under the area when the animation started (sprite).
 */
public abstract class Animation implements Runnable
{
    public int posX;
    public int posY;
    protected int width;
    protected int height;
    /** Milliseconds between frames. */
    protected int frameTime;
    /** Milliseconds from start to end; 0 runs until stopped. */
    protected int duration;
    /** 3 follows a drag rather than the clock (duration then only bounds it). */
    protected int mode;
    /** The last frame is drawn at progress 1 wherever the clock stands. */
    protected boolean snapOnFinish;
    /** Milliseconds after the start before the progress moves. */
    protected int delay;

    public boolean enabled = true;
    public boolean stopped;
    public boolean active;
    public boolean finished;
    public boolean started;
    public boolean ended;
    public boolean reversed;
    public boolean repeat;
    /** The animation covers the screen, so the layers under it are not repainted. */
    public boolean fullScreen;
    /** The layers above the canvas's overlay are painted again over each frame. */
    public boolean redrawLayers;
    public int frame;
    /** 0 new, 1 running, 2 finished, 3 stopped. */
    public int state;
    /** Frame requests that were not drawn yet; a PaintLoop clears it for each step. */
    public int skipCount;
    public Icon sprite;

    protected AnimatedView view;
    private static Handler handler;
    private long startTime;
    private long lastFrameTime;
    private boolean finalFrame;

    public Animation(int x, int y, int width, int height, int frameTime)
    {
        this(x, y, width, height, 0, frameTime, 0, 2, false);
    }

    public Animation(int x, int y, int width, int height, int frameTime, int duration, int mode, boolean snapOnFinish)
    {
        this(x, y, width, height, 0, frameTime, duration, mode, snapOnFinish);
    }

    public Animation(int x, int y, int width, int height, int delay, int frameTime, int duration, int mode,
            boolean snapOnFinish)
    {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.delay = delay;
        this.frameTime = frameTime > 0 ? frameTime : 15;
        this.duration = duration;
        this.mode = mode;
        this.snapOnFinish = snapOnFinish;
        this.startTime = currentTime();
    }

    /** The clock all animations use, in milliseconds. */
    public static long currentTime()
    {
        return SystemClock.uptimeMillis();
    }

    public void attach(AnimatedView view)
    {
        this.view = view;
        this.active = true;
        this.finished = false;
        this.ended = false;
        this.state = 1;
        this.frame = 0;
        this.startTime = currentTime();
    }

    public boolean isRunning()
    {
        return enabled && !stopped && !finished;
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isValid()
    {
        return view != null && enabled;
    }

    public boolean hasPending()
    {
        return active;
    }

    public boolean isDraggable()
    {
        return mode == 3;
    }

    public int getFrame()
    {
        return frame;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getY()
    {
        return posY;
    }

    /** Elapsed share of the duration, 0 to 1; 1 while the last frame is drawn with snapOnFinish. */
    public double getProgress()
    {
        if (finalFrame && snapOnFinish)
        {
            return 1;
        }
        if (duration <= 0)
        {
            return 0;
        }
        long t = currentTime() - startTime - delay;
        if (t <= 0)
        {
            return 0;
        }
        return t >= duration ? 1 : (double) t / duration;
    }

    /**
     * Where the screen under the animation is to be drawn before it starts; null when the
     * animation has no area of its own.
     */
    public Graphics getBackBuffer()
    {
        return width > 0 && height > 0 ? createFrame() : null;
    }

    public Graphics createFrame()
    {
        return createFrameAt(posX, posY);
    }

    /** A new sprite of the animation's size whose Graphics shows the screen from (x, y). */
    public Graphics createFrameAt(int x, int y)
    {
        sprite = Icon.create(width, height);
        Graphics g = sprite.getGraphics();
        g.canvas.translate(-x, -y);
        return g;
    }

    /** The background is drawn; the clock starts now. */
    public void setBackground(Graphics g)
    {
        restartClock();
    }

    protected void restartClock()
    {
        startTime = currentTime();
    }

    /** Draws the saved background; subclasses draw the frame over it. */
    public void paint(Graphics g)
    {
        if (sprite != null)
        {
            g.drawImage(sprite, posX, posY, 20);
        }
    }

    /**
     * Draws the next frame and returns what asks for the one after it.
     */
    public Runnable nextFrame(Graphics g)
    {
        frame++;
        skipCount = 0;
        lastFrameTime = currentTime();
        paint(g);
        if (duration > 0 && currentTime() - startTime - delay >= duration)
        {
            if (repeat)
            {
                startTime = currentTime();
            }
            else
            {
                finished = true;
            }
        }
        return this;
    }

    /**
     * Draws the final frame, ends the animation and returns what is to run after it.
     */
    public Runnable lastFrame(Graphics g)
    {
        frame++;
        finalFrame = true;
        paint(g);
        finalFrame = false;
        onFinish(g);
        ended = true;
        active = false;
        state = stopped ? 3 : 2;
        return onDetach();
    }

    /** Called after the last frame. */
    public void onFinish(Graphics g)
    {
    }

    public Runnable onDetach()
    {
        return getCompletion();
    }

    /** By default a repaint of the view, so the screen is drawn without the animation. */
    public Runnable getCompletion()
    {
        return this;
    }

    public boolean paintsDirectly()
    {
        return true;
    }

    public void paintFrame(Graphics g)
    {
        if (isRunning())
        {
            nextFrame(g);
        }
        else if (active)
        {
            lastFrame(g);
        }
    }

    public Runnable createFrameTask(Graphics g)
    {
        return new FrameTask(this, g);
    }

    /**
     * Asks the view for a frame. On the UI thread the request waits until a frame time has passed
     * since the last frame; off it (a PaintLoop) the thread waits one frame time afterwards.
     */
    public void run()
    {
        skipCount++;
        AnimatedView v = view;
        boolean ui = Looper.myLooper() == Looper.getMainLooper();
        if (ui)
        {
            long wait = lastFrameTime + frameTime - currentTime();
            if (wait > 0)
            {
                if (handler == null)
                {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.postDelayed(this, wait);
                return;
            }
        }
        if (v != null)
        {
            v.redraw();
        }
        if (!ui)
        {
            try
            {
                Thread.sleep(frameTime);
            }
            catch (InterruptedException e)
            {
                stop();
            }
        }
    }

    public void stop()
    {
        stopped = true;
        AnimatedView v = view;
        if (v != null && active)
        {
            v.redraw();
        }
    }

    /** @return true when the key was used */
    public boolean handleKey(int key)
    {
        return false;
    }

    public void pointerPressed(int x, int y)
    {
    }

    public void pointerDragged(int x, int y)
    {
    }

    public void pointerReleased(int x, int y)
    {
    }

    public void pressRegion(int x, int y, int w, int h)
    {
    }

    public void dragRegion(int x, int y, int w, int h)
    {
    }
}
