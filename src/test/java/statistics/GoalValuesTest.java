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
        NavBrowser a = Stats.startWithMap();
        Stats.trackFile("hill.gpx");
        Stats.openTrack(a, "hill");
        Stats.tap("Zurück");
        Stats.press(a.getMainMenu(), "Gps");
        choose("Verbinden");
        Stats.openBar();
        // at the second point: 2.22 km of 10.50 km behind
        GpsChip.play("/statistics/onhill.txt", 200);
        settle();
        String shown = Stats.bar();
        assertTrue(shown, shown.contains("\nZieldistanz=8.28\nAnkunft=") && shown.contains("\nTourlänge=10.50\n"));
    }
}
