package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;

/** A map put into a new group is listed under it, still after a restart, until the group is removed. */
@RunWith(testsupport.MidpTestRunner.class)
public class GroupsTest {

    @Test
    public void groupSurvivesRestartUntilRemoved() throws Exception {
        TestMaps.write("Karte A");
        TestMaps.write("Karte B", 47.35, 11.25);
        NavBrowser a = startApp(NavBrowser.class);
        // without a name and with no group yet to choose, "Hinzufügen" puts the map in none
        longPress("Karte A");
        choose("Zu Gruppe hinzuf\u00fcgen");
        choose("Hinzuf\u00fcgen");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Karten\nKarte A\n"));

        longPress("Karte A");
        choose("Zu Gruppe hinzuf\u00fcgen");
        type("Wandern");
        choose("Hinzuf\u00fcgen");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Karten\nWandern\nKarte B\n"));

        choose("Zur\u00fcck");
        tap(a.getMainMenu(), "Exit");
        NavBrowser b = start(NavBrowser.class);
        tap(b.getMainMenu(), "Karten");
        choose("Wandern");
        assertTrue(screenTexts(b), screenTexts(b).startsWith("Karten\nWandern\nKarte A\nGr\u00f6\u00dfe weltweit\nKarte B\n"));

        longPress("Wandern");
        choose("Gruppe entfernen");
        String shown = screenTexts(b);
        assertTrue(shown, shown.startsWith("Karten\nKarte A\nGr\u00f6\u00dfe weltweit\nKarte B\n"));
        assertFalse(shown, shown.contains("Wandern"));
    }
}
