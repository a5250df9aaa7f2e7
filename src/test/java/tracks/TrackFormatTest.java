/*
 * Reads a .trk text with a name attribute, a waypoint and two track segments, saves it, reads it
 * again and converts it to GPX. The same content checks run after each of these steps. A second
 * test imports a track with simplification and checks that points on a straight run are dropped.
 */
package tracks;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Track;
import unnamed.Waypoint;

/** The rules of the track files: what .trk and GPX keep when written and read again. */
@RunWith(testsupport.MidpTestRunner.class)
public class TrackFormatTest {
    /**
     * The "W" line is a waypoint with a name and a description, "P" lines carry latitude,
     * longitude, altitude and time, and "S" separates the two segments.
     */
    static final String TRK = "# track\n@name=Runde\nW;47.252;11.352;;;Hütte;Quelle, kalt\n"
            + "P;47.25;11.35;600;2012-06-01T10:00:00Z\nP;47.259;11.35;650;2012-06-01T10:20:00Z\nS\n"
            + "P;47.259;11.362;640;2012-06-01T10:35:00Z\n";

    static String file(String name, String text) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), "trk" + System.nanoTime() + name);
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return "file://" + f.getAbsolutePath();
    }

    static void assertSame(Track t) {
        assertEquals("Runde", t.getAttributes().getAttribute("name"));
        assertEquals(3, t.getPointCount());
        Waypoint hut = (Waypoint) t.getPoints().get(0);
        assertEquals("Hütte", hut.getName());
        assertEquals("Quelle, kalt", hut.getDescription());
        // the second segment starts anew: only the first part counts
        assertEquals(1000.8, t.getLength(), 1);
        // The first part runs 0.009 degrees north, about 1000.8 m. The ascent is 600 to 650 m,
        // while the duration runs from 10:00 to 10:35 across both parts.
        assertEquals(50, t.getAscent());
        assertEquals(35 * 60, t.getDuration());
        assertEquals(640, t.getPoint(2).getAltitude(), 0);
    }

    @Test
    public void trkAndGpxKeepSegmentsNamesHeightsAndTimes() throws Exception {
        Track t = new Track(true, file(".trk", TRK));
        assertSame(t);
        // ';' separates the fields of a .trk line, so it comes back as ',' in the saved name.
        t.getPoint(1).setName("Gipfel; Kreuz");
        t.setDirty(true);
        t.save();
        Track again = new Track(false, t.getPath());
        assertSame(again);
        assertEquals("Gipfel, Kreuz", again.getPoint(1).getName());

        java.io.ByteArrayOutputStream gpx = new java.io.ByteArrayOutputStream();
        again.write(gpx, Track.FORMAT_GPX);
        assertSame(new Track(false, file(".gpx", gpx.toString("UTF-8"))));
    }

    @Test
    public void importWithSimplificationDropsPointsOnAStraightLine() throws Exception {
        String path = file(".trk", "P;47.25;11.35\nP;47.251;11.35\nP;47.252;11.35\nP;47.253;11.35\nP;47.253;11.36\n");
        assertEquals(5, new Track(false, path).getPointCount());
        // With the third argument set, the two inner points of the straight northward run are
        // dropped, keeping the start, the corner and the end.
        Track simple = new Track(false, path, true);
        assertEquals(3, simple.getPointCount());
        assertEquals(47.253, simple.getPoint(1).getLatitude(), 1e-5);
        assertEquals(11.36, simple.getPoint(2).getLongitude(), 1e-5);
    }
}
