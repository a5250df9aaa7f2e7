package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LogoCanvas;

/**
 * The start screen. Once its logo has been painted the first time, the app's start-up goes on:
 * the requirements are checked, and only if they hold, the browser is initialized. Where the
 * system does not paint the screen of its own accord, the first paint is made here, as soon as
 * the screen has a size.
 */
public class SplashCanvas extends LogoCanvas
{
    final NavBrowser app;
    final NavBrowser browser;
    boolean painted;
    private final SplashPaint firstPaint = new SplashPaint(this);

    /**
     * @param app the app whose start-up continues
     * @param browser the browser that is then initialized (the same app)
     */
    public SplashCanvas(NavBrowser app, String text, String image, NavBrowser browser)
    {
        super(text, image);
        this.app = app;
        this.browser = browser;
    }

    protected void paint(Graphics g)
    {
        painted = true;
        super.paint(g);
    }

    public void start()
    {
        super.start();
        post(firstPaint);
    }

    protected void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        post(firstPaint);
    }

    /** Paints the screen once into a picture if it has a size and was not painted yet. */
    void paintOnce()
    {
        int w = getWidth();
        int h = getHeight();
        if (!painted && w > 0 && h > 0)
        {
            Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            draw(new Canvas(picture));
        }
    }

    public void onIdle()
    {
        if (app.checkRequirements())
        {
            NavBrowser.setStartupDone(app, false);
            NavBrowser.initOrResume(browser);
        }
    }
}
