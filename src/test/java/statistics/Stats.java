package statistics;

import static testsupport.App.*;

import java.util.Hashtable;
import java.util.Vector;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import gps.GpsChip;
import unnamed.GuiMaster;
import unnamed.MapGuiLayer;
import unnamed.Bounds;
import unnamed.Statistic;
import unnamed.StatisticsRegistry;

/** What the statistics tests share: a track opened, the tool bar under the map and what it shows. */
final class Stats {
    private Stats() {
    }

    /** Opens a track of the track folder through "Track öffnen"; the track info shows by itself. */
    static void openTrack(NavBrowser a, String name) {
        tap(a.getTrackPanel(), "Track öffnen");
        choose(name);
        pass(600);
    }

    /** Connects the GPS from the main menu, opens the tool bar and plays the positions of the file, 200 ms apart. */
    static void walkWithBar(NavBrowser a, String positions) throws Exception {
        tap(a.getMainMenu(), "Gps");
        choose("Verbinden");
        openBar();
        GpsChip.play(positions, 200);
        settle();
    }

    /** Opens the menu at the foot of the map and taps its statistics icon: the tool bar opens. */
    static void openBar() {
        tap(canvas().getWidth() - 10, canvas().getHeight() - 5);
        Bounds b = MapGuiLayer.statIcon.bounds;
        tap((b.left + b.right) / 2, (b.top + b.bottom) / 2);
    }

    /** Taps button n of the tool bar (1 "Statistik-Werte", 2 start and stop). */
    static void barButton(int n) {
        int h = GuiMaster.fontLargePlain.getHeight() + GuiMaster.fontSmallPlain.getHeight() + 12;
        tap(n * h - h / 2, canvas().getHeight() - h / 2);
    }

    /**
     * What the tool bar shows, one "short label=value" line per cell in the bar's order, read while
     * dragging the cells back to the start and then along until they stop moving.
     */
    static String bar() {
        Hashtable labels = new Hashtable();
        Object[] all = StatisticsRegistry.getInstance().getValues(2);
        for (int i = 0; i < all.length; i++)
            labels.put(((Statistic) all[i]).getShortLabel(), "");
        StringBuffer shown = new StringBuffer("\n");
        LayerCanvas c = canvas();
        String last = null;
        for (int step = 0; step < 10 && !drawnTexts().equals(last); step++) {
            last = drawnTexts();
            drag(c.getWidth() / 2, c.getHeight() - 10, c.getWidth(), 0);
        }
        last = null;
        for (int step = 0; step < 30; step++) {
            Vector d = drawn();
            StringBuffer now = new StringBuffer();
            for (int i = 0; i < d.size(); i++) {
                String text = (String) ((Object[]) d.get(i))[0];
                now.append(text).append('|');
                if (i > 0 && labels.containsKey(text) && shown.indexOf("\n" + text.trim() + "=") < 0)
                    shown.append(text.trim()).append('=').append(((Object[]) d.get(i - 1))[0]).append('\n');
            }
            if (now.toString().equals(last))
                break;
            last = now.toString();
            drag(c.getWidth() - 10, c.getHeight() - 10, -c.getWidth() / 2, 0);
        }
        return shown.substring(1);
    }
}
