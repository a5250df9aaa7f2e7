package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import files.FileServer;
import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;

/**
 * The place directory "/net": the place index is fetched from the file server into the app's
 * net folder, and the places found there open on the map like local ones.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class NetSearchTest {

    @Test
    public void netSearchIsAnsweredByTheFileServer() throws Exception {
        File root = Files.createTempDirectory("files").toFile();
        TestMaps.write(new File(root, "net/properties2.mf"), "maps=\n".getBytes("UTF-8"));
        TestMaps.write(new File(root, "net/places.txt"), Search.places());
        FileServer server = FileServer.start(root);
        try {
            NavBrowser a = Search.startWithMap();
            tap(NavBrowser.getMapMenu(a), "Ortsuche");
            Search.search("gipfel", "/net");
            List<String> rows = rows();
            assertEquals(Arrays.asList("Gipfelkreuz\n[3km]"), rows);
            assertTrue(Arrays.toString(server.requests()).contains("GET /net/places.txt 200"));
            assertTrue(new File(TestMaps.appDir(), "net/places.txt").isFile());
            choose("Gipfelkreuz");
            Search.assertMapAt(a, 47.28, 11.40);
        } finally {
            server.stop();
        }
    }
}
