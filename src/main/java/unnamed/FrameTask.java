package unnamed;

/**
 * Draws one frame of an animation away from the UI thread.
 */
class FrameTask implements Runnable
{
    final Animation animation;
    final Graphics graphics;

    FrameTask(Animation animation, Graphics graphics)
    {
        this.animation = animation;
        this.graphics = graphics;
    }

    public void run()
    {
        animation.paintFrame(graphics);
    }
}
