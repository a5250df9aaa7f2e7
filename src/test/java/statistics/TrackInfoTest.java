package statistics;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.Track;

/**
 * "Track Info": shown by itself when a track opens and from the main menu; the track's length,
 * height metres and duration up to the map position and in all, the elevation chart, the way to
 * the start, the recording's way; its settings hide labels.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class TrackInfoTest {

    @Test
    public void trackInfoShowsLengthHeightMetresAndDuration() throws Exception {
        NavBrowser a = openTestMap();
        // five points: 10.50 km, climbs of 150, 150 and 180 m, 2 h 15 min
        copy("/statistics/hill.gpx", folder("tracks"));
        Stats.openTrack(a, "hill");
        String shown = drawnTexts();
        assertTrue(shown, shown.contains("\nLänge\n10.50km\nHöhenm.\n480m\nDauer\n02:15:00\n0.0 km\n10.5 km\n600 - 1000 m\n"
                + "Zum Startpunkt navigieren\nZurück\nHöhenver.\n"));
        tapText("Zurück");
        assertFalse(drawnTexts().contains("Länge"));

        // the map moved north near the second point: the track up to there, and in all
        drag(160, 200, 0, 150);
        tap(a.getMainMenu(), "Track Info");
        shown = drawnTexts();
        assertTrue(shown, shown.contains("\nLänge\n2.22 / 10.50km\nHöhenm.\n150 / 480m\nDauer\n02:15:00\n0.0 km\n"));
        assertEquals(shown, shown.indexOf("Länge"), shown.lastIndexOf("Länge"));
        tapText("Zum Startpunkt navigieren");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Positionsinfos:\nStart: Breite: 47.21000°\nLänge: 11.32000°\n"));
        choose("OK");

        // a recording adds its way and height metres, and its duration before the track's
        tap(a.getMainMenu(), "Gps");
        choose("Verbinden");
        tap(a.getTrackPanel(), "Start Track");
        choose("Neuer Track");
        GpsChip.play("/statistics/walk.txt", 200);
        settle();
        Track rec = a.getRouteTrack();
        tap(a.getMainMenu(), "Track Info");
        shown = drawnTexts();
        long m = Math.round(rec.getLength() / 10);
        assertTrue(shown, shown.contains("\nDauer\n00:00:00 / 02:15:00\nHöhenm.\n" + m / 100 + "." + (m % 100 < 10 ? "0" : "")
                + m % 100 + "km/"));
        tapText("Zurück");

        // switched off in the settings, the duration is left out
        tap(a.getMainMenu(), "Einstellungen");
        choose("TrackStatistic");
        tapView("Dauer");
        choose("Zurück");
        choose("Zurück");
        tap(a.getMainMenu(), "Track Info");
        shown = drawnTexts();
        assertTrue(shown, shown.contains("\nLänge\n") && shown.contains("\nHöhenm.\n"));
        assertFalse(shown, shown.contains("Dauer"));
    }
}
