package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LogoCanvas;
import testsupport.App;
import unnamed.DisplayManager;
import unnamed.GuiMaster;
import unnamed.Icon;
import unnamed.ResourceLoader;

/** The start screen and the logo screen it is made of. */
@RunWith(testsupport.MidpTestRunner.class)
public class SplashTest {

    /** Dark pixels in the text line the logo screen writes below its logo. */
    static int textPixels(Bitmap shot, View screen, Icon logo) {
        int[] at = new int[2];
        screen.getLocationInWindow(at);
        int top = at[1] + screen.getHeight() / 2 + logo.getHeight() / 2 + 38;
        int dark = 0;
        for (int y = top; y < top + GuiMaster.fontMediumPlain.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + screen.getWidth(); x++) {
                if ((shot.getPixel(x, y) & 0xFF) < 0x80) {
                    dark++;
                }
            }
        }
        return dark;
    }

    static int centre(Bitmap shot, View screen) {
        int[] at = new int[2];
        screen.getLocationInWindow(at);
        return shot.getPixel(at[0] + screen.getWidth() / 2, at[1] + screen.getHeight() / 2);
    }

    @Test
    public void splashShowsTheLogoAndItsFirstPaintGoesOnToTheTerms() {
        App.prepareStorage(1L << 30);
        NavBrowser nb = App.start(NavBrowser.class);
        // the start-up went on from the splash's first paint: the terms of use are asked for
        assertTrue(App.screenTexts(nb), App.screenTexts(nb).startsWith("Nutzungsbedingungen"));

        View splash = (View) GuiMaster.getInstance().getDisplay().manager.contentView;
        Icon logo = ResourceLoader.getImage("l_logo.png");
        Bitmap shot = App.screenshot(nb);
        assertEquals(Integer.toHexString(logo.bitmap.getPixel(logo.getWidth() / 2, logo.getHeight() / 2)),
                Integer.toHexString(centre(shot, splash)));
        assertEquals("the splash has no text", 0, textPixels(shot, splash, logo));

        // a logo screen with a text shows the text below the logo
        LogoCanvas screen = new LogoCanvas("Karten werden geladen", "l_logo.png");
        DisplayManager.instance.setCurrent(screen);
        App.settle();
        shot = App.screenshot(nb);
        assertEquals(Integer.toHexString(logo.bitmap.getPixel(logo.getWidth() / 2, logo.getHeight() / 2)),
                Integer.toHexString(centre(shot, screen)));
        assertTrue(textPixels(shot, screen, logo) > 50);
    }
}
