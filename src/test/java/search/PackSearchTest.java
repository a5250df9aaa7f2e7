package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/** A place index inside a map's pack file: the pack is offered as a place directory, and its places are found and opened. */
@RunWith(testsupport.MidpTestRunner.class)
public class PackSearchTest {

    @Test
    public void placesInAPackAreFound() throws Exception {
        NavBrowser a = Search.startWithMap("Packalm;47.55;11.35\nTalstation;47.52;11.40\n");
        tap(NavBrowser.getMapMenu(a), "Ortsuche");
        String form = screenTexts(a);
        assertTrue(form, form.startsWith("Ortsuche\nOrtsname\nOrtsverzeichnis\n/l1.pk\n/Testkarte\n/net\n")
                || form.startsWith("Ortsuche\nOrtsname\nOrtsverzeichnis\n/Testkarte\n/l1.pk\n/net\n"));
        Search.search("packalm", "/l1.pk");
        assertEquals(Arrays.asList("Packalm\n[33km]"), rows());
        choose("Packalm");
        Search.assertMapAt(a, "Packkarte", 47.55, 11.35);
    }
}
