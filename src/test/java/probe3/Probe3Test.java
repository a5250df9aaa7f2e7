package probe3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import testsupport.App;
import unnamed.GuiMaster;

@RunWith(testsupport.MidpTestRunner.class)
public class Probe3Test {
    @Test
    public void probe() throws Exception {
        App.prepareStorage(100L * 1024 * 1024);
        NavBrowser a = App.start(NavBrowser.class);
        App.choose("Zustimmen");
        System.out.println("P3 texts2: " + App.screenTexts(a));
        App.choose("OK");
        System.out.println("P3 texts3: " + App.screenTexts(a) + " cur " + GuiMaster.getInstance().getCurrent());
        App.choose("Zur\u00fcck");
        System.out.println("P3 texts3b: " + App.screenTexts(a) + " cur " + GuiMaster.getInstance().getCurrent());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        App.settle();
        LayerCanvas c = GuiMaster.getInstance().canvas;
        save(App.screenshot(a), "/tmp/p3_a.png");
        int w = c.getWidth(), h = c.getHeight();
        tap(c, w - 20, h - 5);
        save(App.screenshot(a), "/tmp/p3_b.png");
        Object mv0 = field(field(a, "mapGui"), "mapView");
        Object sb = field(field(a, "mapGui"), "mapScaleBar");
        System.out.println("P3 t1 mv active " + field(mv0,"active") + " pressed " + field(mv0,"pressed") + " scrollable " + field(mv0,"scrollable") + " sb " + field(sb, "open") + " bx " + field(sb,"barX") + " by " + field(sb,"barY") + " is " + field(sb,"itemSize") + " ew " + field(sb,"expandedWidth"));
        tap(c, 19, h - 20);
        System.out.println("P3 t2 mv active " + field(mv0,"active") + " pressed " + field(mv0,"pressed") + " scrollable " + field(mv0,"scrollable") + " sb " + field(sb, "open"));
        save(App.screenshot(a), "/tmp/p3_c.png");
        Object bar = field(a, "mainTabs");
        for (String f : new String[]{"originX","originY","anchorX","anchorY","breadth","length"}) System.out.println("P3 bar " + f + "=" + field(bar, f));
        Object set = field(a, "settingsItem");
        for (String f : new String[]{"originX","originY","anchorX","anchorY","breadth","length"}) System.out.println("P3 set " + f + "=" + field(set, f));
        int x = (Integer) field(set, "originX") + (Integer) field(set, "anchorX") + 20;
        int y = (Integer) field(set, "originY") + (Integer) field(set, "anchorY") + 10;
        System.out.println("P3 before: animating " + field(c,"animating") + " anim " + field(c,"activeAnimation") + " layers " + field(c,"layers") + " selIdx " + field(bar,"selectedIndex"));
        Object mv = field(field(a, "mapGui"), "mapView");
        System.out.println("P3 mv active " + field(mv,"active") + " pressed " + field(mv,"pressed") + " sel " + field(mv,"selectedIndex"));
        tap(c, x, y);
        System.out.println("P3 bar downX " + field(bar,"downX") + " downY " + field(bar,"downY") + " lastHit " + field(bar,"lastHitIndex") + " ext " + ((unnamed.TabItem) bar).getExtent() + " pressed " + field(bar,"pressed") + " mvDrag " + field(mv, "dragStartX") + " skip " + field(field(a, "mapGui"), "skipNextClick") + " pl " + field(c, "pressedLayer") + " dc " + field(c, "doubleClick"));
        System.out.println("P3 after: animating " + field(c,"animating") + " selIdx " + field(bar,"selectedIndex") + " mv active " + field(mv,"active"));
        save(App.screenshot(a), "/tmp/p3_d.png");
        System.out.println("P3 texts5: " + App.screenTexts(a) + " cur " + GuiMaster.getInstance().getCurrent());
    }

    static void key(android.app.Activity a, int code) {
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        App.settle();
    }

    static Object field(Object o, String n) throws Exception {
        Class c = o.getClass();
        while (c != null) {
            try { java.lang.reflect.Field f = c.getDeclaredField(n); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
        }
        throw new NoSuchFieldException(n);
    }

    static void tap(LayerCanvas c, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent d = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        c.dispatchTouchEvent(d);
        MotionEvent u = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        c.dispatchTouchEvent(u);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        App.settle();
    }

    static void save(Bitmap b, String f) throws Exception {
        java.io.FileOutputStream o = new java.io.FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
    }
}
