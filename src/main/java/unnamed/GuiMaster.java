/*
 * Holds the app-wide UI state as statics plus one shared instance: the display wrapper, the layer
 * canvas, backlight control, fonts, colours and display settings. initMenu reads the backLight
 * that setDisplay creates, so setDisplay comes first. initMenu then registers settings with
 * PropertyManager, applies each through onValueChanged, and creates the canvas, whose size sets
 * screenClass. Work reaches the UI thread through the display's manager, either directly, after a
 * delay via BackgroundExecutor and DelayedTask, or from a background thread via GuiRunnable.
 * Nested wait-dialog requests are counted, so only the outermost show and hide create and remove
 * the dialog.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import fendelor.gui.LayerCanvas;

public class GuiMaster implements ChangeCallback
{
    public DisplayWrapper            display;
    public LayerCanvas               canvas                 = null;
    public BackLightControl          backLight;

    /**
     * Fill mode that drawBackground passes to DrawUtil.fillBackground whenever fullDisplay is
     * false.
     */
    public static int                paintMode;
    public static int                screenClass;
    private static ProgressDialog    waitDialog;
    /**
     * Reset by every setWaitDialog call, and set from the dialog's wasDismissed only when a hide
     * actually removes the dialog.
     */
    private static boolean           dialogDismissed;
    public static Font             menuStyleSmall;
    public static Font             menuStyleMedium;
    public static Font             menuStyleLarge;
    public static boolean            backLightSpecial;
    public static boolean            perspectiveSupported;
    public static boolean            gpsFlag;
    public static boolean            keepScreenOn;
    public static Command            backButton             = new Command("Zur\u00fcck", 2, 1);

    /**
     * Fixed fonts built at class load; the menuStyle fonts are instead built by initMenu from the
     * bold setting.
     */
    public static final Font       fontSmallPlain         = Font.getFont(0, 0, Font.SIZE_SMALL);            // default
    public static final Font       fontSmallBold          = Font.getFont(0, 1, Font.SIZE_SMALL);            // bold
    public static final Font       fontSmallUnderline     = Font.getFont(0, 4, Font.SIZE_SMALL);            // underline
    public static final Font       fontMediumPlain        = Font.getFont(0, 0, Font.SIZE_MEDIUM);           // default
    public static final Font       fontMediumBold         = Font.getFont(0, 1, Font.SIZE_MEDIUM);           // bold
    public static final Font       fontMediumUnderline    = Font.getFont(0, 4, Font.SIZE_MEDIUM);           // underline
    public static final Font       fontLargePlain         = Font.getFont(0, 0, Font.SIZE_LARGE);            // default
    public static final Font       fontLargeBold          = Font.getFont(0, 1, Font.SIZE_LARGE);            // bold
    public static final Font       fontLargeUnderline     = Font.getFont(0, 4, Font.SIZE_LARGE);            // underline

    public static int                maxMenuDepth           = 3;
    public static int[]              menuColors             = new int[]
                                                            { 0xa0f020f0 };
    public static int[]              menuColorsAlt          = new int[]
                                                            { 0xa0f020f0 };

    public static int                headerColor            = 342120;
    public static int                footerColor            = 427714;

    public static boolean            fullDisplay            = false;
    public static boolean            signalEnabled          = true;
    /** Set once initMenu has built the canvas, cleared by shutdown. */
    public static boolean            running;
    /**
     * Created eagerly, and replaced lazily by getInstance after shutdown sets it to null.
     */
    public static GuiMaster          instance               = new GuiMaster();
    /**
     * Number of show requests made while a wait dialog already existed; each needs a matching hide
     * before the dialog is removed.
     */
    static int                       dialogDepth            = 0;

    private static long              lastTick               = 0;

    /**
     * Reports whether the last wait dialog removed by setWaitDialog(false) was dismissed; any
     * later setWaitDialog call resets it to false.
     */
    public static boolean isDialogDismissed()
    {
        return dialogDismissed;
    }
    
    /**
     * Nested use is counted: the first show creates the dialog, a second show only raises
     * dialogDepth to 1, the first hide only lowers it back to 0, and the second hide removes the
     * dialog. A hide with depth 0 and no dialog does nothing beyond clearing dialogDismissed.
     */
    public static synchronized void setWaitDialog(boolean show)
    {
        dialogDismissed = false;
        if (show && waitDialog != null)
        {
            dialogDepth++;
        }
        else if (!show && dialogDepth > 0)
        {
            dialogDepth--;
        }
        else
        {
            LayerManager layers;
            if (instance.canvas != null)
            {
                layers = instance.canvas.topLayer();
            }
            else
            {
                layers = null;
            }

            // Without a canvas or a top layer, a show creates nothing and a hide leaves waitDialog
            // in place.
            if (layers != null)
            {
                if (show)
                {
                    // The canvas must be current for the dialog, drawn as an animation on its top
                    // layer, to be seen.
                    instance.display.setCurrent(instance.canvas);
                    // Dialog size is a third of the canvas height, capped at 200: height 480 gives
                    // 160, and height 900 gives 200.
                    int size = instance.getHeight() / 3;
                    int min = 200;
                    if (size > min)
                    {
                        size = 200;
                    }

                    // Centred on the canvas at half its width and height.
                    waitDialog = new ProgressDialog(instance.getWidth() / 2, instance.getHeight() / 2, size, true);
                    layers.showAnimation(waitDialog);
                }
                else
                {
                    if (waitDialog != null)
                    {
                        // The top layer's animation is stopped only while it is still this dialog,
                        // so an animation shown over it is left running.
                        if (instance.canvas.getCurrentAnimation() == waitDialog)
                        {
                            layers.stopAnimation();
                        }
                        dialogDismissed = waitDialog.wasDismissed();
                        waitDialog = null;
                    }
                }
            }
        }
    }

    /**
     * Silently ignored when no wait dialog exists.
     */
    public static void updateWaitDialog(String text)
    {
        if (waitDialog != null)
        {
            waitDialog.setText(text);
        }
    }

    /**
     * Returns the larger canvas side, or 0 before initMenu creates the canvas; like getWidth and
     * getHeight, it reads the shared instance, not this.
     */
    public final int getMaxSide()
    {
        return instance.canvas != null ? ((instance.canvas.height > instance.canvas.width) ? instance.canvas.height : instance.canvas.width)
                : 0;
    }

    public final int getWidth()
    {
        return instance.canvas != null ? instance.canvas.width : 0;
    }

    public final int getHeight()
    {
        return instance.canvas != null ? instance.canvas.height : 0;
    }

    /**
     * True while memory is low, DeviceFlags reports a nonzero state, or keepScreenOn is set.
     */
    public static boolean isBlocked()
    {
        return LowMemoryCheck.isLow() || DeviceFlags.getState() != 0 || keepScreenOn;
    }

    /**
     * The font is plain only when the bold setting reads false; if reading the setting throws, the
     * font is bold.
     */
    private static Font createMenuStyle(int size)
    {
        try
        {
            if (!PropertyManager.getInstance().getPropertyBoolean("men.cur.item.bold"))
            {
                return Font.getFont(0, 0, size);
            }
        }
        catch (Exception e)
        {
        }

        return Font.getFont(0, 1, size);
    }

    /**
     * Registers the display settings and creates the canvas.
     */
    public void initMenu()
    {
        try
        {
            String backLightValue;

            keepScreenOn = false;

            // Mode -1 gets a yes/no setting defaulting to DeviceInfo's falseText; other modes get a
            // level list defaulting to "0", which onValueChanged treats as off.
            if (backLight.getMode() == -1)
            {
                PropertySpec item = new PropertySpec(320, 2, 2, "Bildschirm nicht ausschalten", null, "Beleuchtung", this);
                backLightValue = DeviceInfo.getInstance().falseText;
                PropertyManager.getInstance().defineProperty("display light", backLightValue, item);
            }
            else
            {
                PropertySpec item = new PropertySpec(320, 3, 2, "Bildschirm nicht ausschalten",
                        new EnumValidator(DefaultLightValue.levels), "Beleuchtung", this);
                backLightValue = "0";
                PropertyManager.getInstance().defineProperty("display light", backLightValue, item);
            }
            // Applies the stored or default value at once, so the backlight matches the setting
            // from startup; this needs the backLight from setDisplay.
            onValueChanged("display light");

            // Defined before the three menu fonts are built, because createMenuStyle reads this
            // setting.
            PropertyManager.getInstance().defineProperty(
                    "men.cur.item.bold",
                    "true",
                    new PropertySpec(256, 2, 10, "Akt.Menu-Element Fett", null, "Akt.Menu-Element Fett"));

            menuStyleSmall = createMenuStyle(Font.SIZE_SMALL);
            menuStyleMedium = createMenuStyle(Font.SIZE_MEDIUM);
            menuStyleLarge = createMenuStyle(Font.SIZE_LARGE);

            PropertyManager.getInstance().defineProperty(
                    "transparency",
                    "true",
                    new PropertySpec(
                            256,
                            2,
                            2,
                            "Wenn eingeschaltet werden Menüeinträge mit halb-transparentem Hintergrund gezeichnet.\nDas ist jedoch bei geringfügig langsamer und benötigt etwas mehr Speicher.",
                            null, "Transparenz", this));

            onValueChanged("transparency");

            // Registered with PropertyManager.restartCallback rather than this; the call below
            // copies its value into fullDisplay.
            PropertyManager.getInstance().defineProperty(
                    "FullDisplay",
                    "false",
                    new PropertySpec(256, 2, 2, "Ganzer Display", null, "Ganzer Display", PropertyManager.restartCallback));
            onValueChanged("FullDisplay");

            PropertyManager.getInstance().defineProperty(
                    "signal",
                    "true",
                    new PropertySpec(8, 2, 2, "GPS signalisieren", null, "GPS signalisieren", this));
            PropertyManager.getInstance().defineProperty(
                    "trk.navigation",
                    "0",
                    new PropertySpec(2, 3, 2, "Track Navigationspfeil", new EnumValidator(new String[]
                    { "Ein", "Ein(mit Fadenkreuz)", "Aus" }), "Track Navigationspfeil", PropertyManager.restartCallback));
            // Only signal is applied here; trk.navigation has no branch in onValueChanged.
            onValueChanged("signal");

            // get perspective and set to 3D if possible
            canvas = new LayerCanvas();
            // The canvas must exist first; the perspective setting is defined only when the canvas
            // reports support.
            perspectiveSupported = canvas.supportsPerspective();
            if (perspectiveSupported)
            {
                PropertyManager.getInstance().defineProperty(
                        "perspective",
                        "0",
                        new PropertySpec(80, 3, 2, "Perspektivische Darstellung", new EnumValidator(
                                                                                     new String[]
                                                                                     { "3D",
                                                                                             "2.5D" }),
                                "Perspektivische Darstellung", this));
                onValueChanged("perspective");
            }

            // get screen class
            if (getWidth() > 400 || getHeight() > 400)
            {
                screenClass = 3;
            }
            else if (getWidth() > 220 || getHeight() > 220)
            {
                screenClass = 2;
            }
            else
            {
                screenClass = 1;
            }
            // Reached only if every step above succeeded.
            running = true;
        }
        catch (Exception e)
        {
            // An exception stops initialisation at that step, leaving later settings undefined and
            // running unset.
            Log.error("GuiMaster init Error", e);
        }
    }

    /**
     * Clears the canvas layers before dropping the shared instance; a later getInstance has no
     * display or canvas until setDisplay and initMenu run again.
     */
    public static void shutdown()
    {
        if (instance != null && instance.canvas != null)
        {
            instance.canvas.clearLayers();
        }
        running = false;
        instance = null;
    }

    public static GuiMaster getInstance()
    {
        if (instance == null)
        {
            instance = new GuiMaster();
        }
        return instance;
    }

    /**
     * Posts the runnable to the UI thread of the display.
     */
    public static void runOnUiThread(Runnable runnable)
    {
        // Without a display, the runnable is dropped without running.
        if (instance != null && instance.display != null && instance.display.manager != null)
        {
            instance.display.manager.runOnUiThread(runnable);
        }
    }

    /**
     * Same guard as runOnUiThread: with no display manager, the runnable is dropped rather than
     * scheduled.
     */
    public static void runOnUiThreadDelayed(Runnable runnable, int delay)
    {
        if (instance != null && instance.display != null && instance.display.manager != null)
        {
            instance.postDelayed(runnable, delay);
        }
    }

    /**
     * posts a runnable delayed after a time span.
     */
    private void postDelayed(Runnable runnable, int delay)
    {
        // A zero or negative delay posts immediately, with no timer.
        if (delay <= 0)
        {
            display.manager.runOnUiThread(runnable);
        }
        else
        {
            // Otherwise BackgroundExecutor gets a DelayedTask, which on firing goes through
            // runOnUiThread and so rechecks the display.
            BackgroundExecutor.schedule(new DelayedTask(this, runnable), 0, delay);
        }
    }

    /**
     * Hands the runnable to BackgroundExecutor.execute; GuiRunnable then reposts it to the UI thread.
     */
    public static void postRunnable(Runnable runnable)
    {
        BackgroundExecutor.execute(new GuiRunnable(runnable));
    }

    /**
     * Wraps the manager in a new DisplayWrapper on each call; a failure creating the backlight
     * control is logged and leaves backLight as it was.
     */
    public static void setDisplay(DisplayManager display)
    {
        getInstance().display = new DisplayWrapper(display);
        try
        {
            instance.backLight = BackLightControl.create(instance.display.getNativeDisplay());
        }
        catch (Exception e)
        {
            Log.warn(" BackLight:", e);
        }
        // Computed from BackLightControl.deviceType even when the creation above failed.
        backLightSpecial = BackLightControl.deviceType == 1 || BackLightControl.deviceType == 3;

        // gpsFlag is only set to true here and is never cleared in this class.
        if (DeviceInfo.getInstance().hasFeatureFlag(16))
        {
            gpsFlag = true;
        }
    }

    public static DisplayWrapper getDisplay()
    {
        GuiMaster gui = getInstance();
        // Builds the display on first use from MIDlet.app when that is a MIDlet; otherwise the
        // result may be null, which ScreenSwitcher checks for.
        if (gui.display == null && MIDlet.app instanceof MIDlet)
        {
            setDisplay(DisplayManager.getInstance(MIDlet.app));
        }
        return gui.display;
    }

    public static void repaint()
    {
        // Makes the layer canvas current again, replacing any form or list shown over it.
        getDisplay().setCurrent(getInstance().canvas);
    }

    public static Displayable getCanvas()
    {
        return getInstance().canvas;
    }

    /** Closes every dialog and screen over the map and shows the map screen. */
    public void dismissAll()
    {
        // the panels drawn over the map (overlays, menus) close from the top down
        for (LayerManager top = canvas.topLayer(); top instanceof WidgetLayer; top = canvas.topLayer())
        {
            // topLayer is re-read after each close, so close or hide must remove the widget's
            // layer for the loop to end; the loop stops at the first layer that is not a
            // WidgetLayer.
            Widget w = ((WidgetLayer) top).widget;
            // WmList panels close through close, and other widgets through hide.
            if (w instanceof WmList)
                ((WmList) w).close();
            else
                w.hide();
        }
        repaint();
    }

    public Displayable getCurrent()
    {
        return getDisplay().getCurrent();
    }

    public void setCurrent(Displayable d)
    {
        getDisplay().setCurrent(d);
    }

    public void show(Displayable d)
    {
        getDisplay().setCurrent(d);
    }

    /** Shows the alert; when it closes, previous is shown again. */
    public void setAlert(Alert alert, Displayable previous)
    {
        getDisplay().manager.setAlert(alert, previous);
    }

    public void showScreen(Displayable screen)
    {
        getDisplay().setCurrent(screen);
    }

    /**
     * Reapplies the current level without rereading the setting; restoreBackLight rereads the
     * setting and logs any exception.
     */
    public void resetBackLight()
    {
        instance.backLight.apply();
    }

    public void restoreBackLight()
    {
        try
        {
            onValueChanged("display light");
        }
        catch (Exception e)
        {
            Log.log("backLightDefault() " + e);
        }
    }

    @Override
    public void onValueChanged(String property)
    {
        // Backlight values map as follows: "false" or "0" disable it with no apply; "1" to "4"
        // give levels 10, 30, 50 and 70; anything else, including "true" or null, gives 100,
        // followed by apply.
        if (property.equals("display light"))
        {
            String backlight = PropertyManager.getInstance().getProperty(property);
            if ("false".equals(backlight) || "0".equals(backlight))
            {
                instance.backLight.disable();
            }
            else
            {
                if ("1".equals(backlight))
                {
                    instance.backLight.setLevel(10);
                }
                else if ("2".equals(backlight))
                {
                    instance.backLight.setLevel(30);
                }
                else if ("3".equals(backlight))
                {
                    instance.backLight.setLevel(50);
                }
                else if ("4".equals(backlight))
                {
                    instance.backLight.setLevel(70);
                }
                else
                {
                    instance.backLight.setLevel(100);
                }
                
                instance.backLight.apply();
            }
        }
        else if (property.equals("transparency"))
        {
            Transparency.setEnabled(PropertyManager.getInstance().getPropertyBoolean(property));
        }
        else if (property.equals("FullDisplay"))
        {
            // Any value other than "true", including null, turns these flags off.
            fullDisplay = "true".equals(PropertyManager.getInstance().getProperty(property));
        }
        else if (property.equals("signal"))
        {
            signalEnabled = "true".equals(PropertyManager.getInstance().getProperty(property));
        }
    }

    public void drawBackground()
    {
        // Full display fills with mode 0, whatever paintMode holds.
        if (fullDisplay)
        {
            DrawUtil.fillBackground(canvas.getViewWidth(), canvas.getViewHeight(), 0);
        }
        else
        {
            DrawUtil.fillBackground(canvas.getViewWidth(), canvas.getViewHeight(), paintMode);
        }
    }

    public static void showDefaultScreen()
    {
        showScreen(ScreenType.DEFAULT, true);
    }

    /**
     * Does nothing while signalEnabled is false; otherwise it applies the type to the display
     * manager and, when delay is true, also vibrates with 1000. It reads instance.display
     * directly, so setDisplay must have run.
     */
    public static void showScreen(ScreenType screenType, boolean delay)
    {
        if (signalEnabled)
        {
            screenType.apply(instance.display.manager);
            if (delay)
            {
                getInstance().display.manager.vibrate(1000);
            }
        }
    }
}
