package unnamed;

import android.view.WindowManager;

/**
 * The screen light while the app runs: kept on at a brightness level, or left to the system. The
 * state is -1 while disabled; 2 is set on every user input, which switches the light on again.
 */
public class BackLightControl
{
    /** 0: an ordinary device; no device needs special handling. */
    public static int deviceType = 0;

    private final DisplayManager display;
    private int level = 100;
    private int state = -1;

    private BackLightControl(DisplayManager display)
    {
        this.display = display;
    }

    public static BackLightControl create(DisplayManager display)
    {
        return new BackLightControl(display);
    }

    /** 0: the light has levels (see DefaultLightValue); -1 would mean only on and off. */
    public int getMode()
    {
        return 0;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        if (state != this.state && this.state != -1)
        {
            this.state = state;
            apply();
        }
    }

    /** Brightness in percent, taken on by apply. */
    public void setLevel(int percent)
    {
        level = percent;
    }

    /** Keeps the screen on at the level. */
    public void apply()
    {
        if (state != 2)
        {
            display.setKeepScreenOn(1);
        }
        state = 2;
        setBrightness(level / 100f);
    }

    /** Leaves the light to the system again. */
    public void disable()
    {
        if (state == 2)
        {
            display.setKeepScreenOn(0);
        }
        state = -1;
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private void setBrightness(final float value)
    {
        final android.app.Activity activity = javax.microedition.midlet.MIDlet.app;
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = value;
                activity.getWindow().setAttributes(lp);
            }
        });
    }
}
