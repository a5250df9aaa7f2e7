package statistics;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;

/** With a track open, the tool bar adds the tour's length and the distance left to its end. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class GoalValuesTest {

    @Test
    public void barShowsTourLengthAndDistanceToGoal() throws Exception {
        NavBrowser a = openTestMap();
        copy("/statistics/hill.gpx", folder("tracks"));
        Stats.openTrack(a, "hill");
        tapText("Zurück");
        // at the second point: 2.22 km of 10.50 km behind
        Stats.walkWithBar(a, "/statistics/onhill.txt");
        String shown = Stats.bar();
        assertTrue(shown, shown.contains("\nZieldistanz=8.28\nAnkunft=") && shown.contains("\nTourlänge=10.50\n"));

        // leaving "Statistik-Werte" keeps them while the track is open
        Stats.barButton(1);
        choose("Zurück");
        shown = Stats.bar();
        assertTrue(shown, shown.contains("\nZieldistanz=8.28\n") && shown.contains("\nTourlänge=10.50\n"));
    }
}
