package unnamed;

/**
 * Makes sure the splash screen gets its first paint.
 */
class SplashPaint implements Runnable
{
    final SplashCanvas splash;

    SplashPaint(SplashCanvas splash)
    {
        this.splash = splash;
    }

    public void run()
    {
        splash.paintOnce();
    }
}
