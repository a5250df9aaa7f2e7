package maps;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.App;
import fendelor.apps.navBrowser.NavBrowser;
import android.view.MotionEvent;

@RunWith(testsupport.MidpTestRunner.class)
public class MapsExploreTest {
    @Test
    public void explore() throws Exception {
        NavBrowser nb = MapScreenTest.openTestMap();
        Object c = unnamed.GuiMaster.getInstance().canvas;
        java.lang.reflect.Field f = fendelor.gui.LayerCanvas.class.getDeclaredField("layers");
        f.setAccessible(true);
        System.out.println("LAYERS " + f.get(c));
        android.view.View v = (android.view.View) c;
        System.out.println("VIEW " + v.getWidth() + "x" + v.getHeight() + " shown " + v.isShown() + " BP " + unnamed.BasePane.width + "x" + unnamed.BasePane.height);
        unnamed.MapLayer2D m = (unnamed.MapLayer2D) MapScreenTest.map(nb);
        System.out.println("POS0 " + m.getPosition() + " hit " + m.isHit(160, 200));
        m.onRelease(150, 210);
        System.out.println("POS1 " + m.getPosition());
        unnamed.MapGuiLayer g = NavBrowser.getMapGui(nb);
        for (String fn : new String[] {"infoPane", "toolBar", "touchHandler", "mapScaleBar", "mapView"}) {
            java.lang.reflect.Field ff = unnamed.MapGuiLayer.class.getDeclaredField(fn); ff.setAccessible(true);
            Object o = ff.get(g);
            String r = "";
            for (java.lang.reflect.Method mm : o.getClass().getMethods()) {
                if ((mm.getName().equals("containsPoint") || mm.getName().equals("isInsideBounds") || mm.getName().equals("handlePointer") || mm.getName().equals("isActive")) ) {
                    try { r += mm.getName() + "=" + (mm.getParameterCount() == 2 ? mm.invoke(o, 160, 200) : mm.invoke(o)) + " "; } catch (Throwable t) { r += mm.getName() + "!" + t.getCause() + " "; }
                }
            }
            System.out.println("COMP " + fn + " " + o.getClass().getName() + " " + r);
        }
        java.lang.reflect.Field mp = unnamed.MapGuiLayer.class.getDeclaredField("mapPainter"); mp.setAccessible(true);
        Object sb = mp.get(g);
        for (String fn : new String[] {"topY", "minWidth", "screenHeight", "screenWidth"}) { java.lang.reflect.Field ff = unnamed.ScaleBar.class.getDeclaredField(fn); ff.setAccessible(true); System.out.println("SB " + fn + "=" + ff.get(sb)); }
        System.out.println("HT " + ((unnamed.ScaleBar) sb).hitTest(160, 200) + " " + ((unnamed.ScaleBar) sb).hitTest(200, 200));
        System.out.println("GUIHIT " + g.isHit(200, 200));
        MapScreenTest.drag(160, 200, -60, 40);
        System.out.println("POS2 " + m.getPosition());
    }
}
