/*
 * Feeds fixed NMEA sentences to GpsReader, either as a parsed array or through a stream, and
 * checks the fixes that result. It covers checksum handling, GGA alone, RMC validity and merging
 * GGA with RMC, and checks that successive stream reads return new fixes.
 */
package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GpsFix;
import unnamed.GpsReader;
import unnamed.GpsUpdate;

/** The rules by which NMEA sentences become fixes (GpsReader, as receivers and the phone's GPS use it). */
@RunWith(testsupport.MidpTestRunner.class)
public class NmeaRulesTest {
    static final String GGA = "$GPGGA,120000.00,4808.220,N,01134.500,E,1,07,1.2,300.0,M,46.9,M,,*65";
    static final String GGA_SW = "$GPGGA,120000.00,4808.220,S,01134.500,W,1,05,2.5,-12.5,M,46.9,M,,*74";
    static final String GGA_NO_FIX = "$GPGGA,120000.00,4808.220,N,01134.500,E,0,00,99.0,545.0,M,46.9,M,,*57";
    static final String RMC = "$GPRMC,120000.00,A,4808.220,N,01134.500,E,10.0,45.0,160326,,,D*5E";
    static final String RMC_VOID = "$GPRMC,120000.00,V,4808.220,N,01134.500,E,4.0,90.0,160326,,,N*7E";

    static GpsFix parse(String[] sentences) {
        return new GpsReader().parseSentences(sentences);
    }

    @Test
    public void checksums() {
        // A wrong or one-digit checksum rejects the sentence with a null fix. A missing checksum
        // is accepted, and hex digits match regardless of case.
        assertNull(parse(new String[] { GGA.replace("*65", "*66") }));
        assertNull(parse(new String[] { GGA.replace("*65", "*6") }));
        assertTrue(parse(new String[] { GGA.replace("*65", "") }).isValid());
        assertTrue(parse(new String[] { RMC.replace("*5E", "*5e") }).isValid());
    }

    @Test
    public void ggaAlone() {
        GpsFix f = parse(new String[] { GGA_SW });
        assertTrue(f.isValid());
        // Coordinates are in degrees and minutes, negated for S and W. 4808.220 is 48 + 8.220 / 60
        // = 48.137, and 01134.500 is 11 + 34.5 / 60 = 11.575.
        assertEquals(-48.137, f.getPosition().getLatitude(), 0.0001);
        assertEquals(-11.575, f.getPosition().getLongitude(), 0.0001);
        assertEquals(-12.5, f.getPosition().getAltitude(), 0.01);
        assertEquals(5, f.getSatelliteCount());
        // The expected accuracy of 250 m matches 100 times the sentence's HDOP of 2.5. A GGA with
        // fix quality 0 gives an invalid fix.
        assertEquals(250, f.getAccuracy(), 0.01);
        assertFalse(parse(new String[] { GGA_NO_FIX }).isValid());
    }

    @Test
    public void rmcStatusAndMerge() {
        assertFalse(parse(new String[] { RMC_VOID }).isValid());
        // Both sentences are passed without their leading $. The merged fix takes course and speed
        // from RMC (10 knots times 0.5144 = 5.144 m/s) and satellites and altitude from GGA.
        GpsFix f = parse(new String[] { "GPGGA" + GGA.substring(6), "GPRMC" + RMC.substring(6) });
        assertTrue(f.isValid());
        assertEquals(45.0, f.getCourse(), 0.01);
        assertEquals(5.144, f.getSpeed(), 0.001);
        assertEquals(7, f.getSatelliteCount());
        assertEquals(300.0, f.getPosition().getAltitude(), 0.01);
        assertEquals(4, f.getFixQuality());
    }

    /** A receiver's reader hands on only fixes parsed for that read, not the one before it again. */
    @Test
    public void eachReadWaitsForANewFix() throws Exception {
        GpsReader r = new GpsReader();
        // The stream holds the northern GGA, a GSV sentence without a position, and the
        // south-western GGA; the first read returns the northern fix.
        r.open(new ByteArrayInputStream((GGA + "\n$GPGSV,1,1,01,05,40,083,46*4D\n" + GGA_SW + "\n").getBytes("US-ASCII")));
        assertEquals(48.137, r.readGpsInformation().getPosition().getLatitude(), 0.0001);
        // past the 200 ms in which further sentences are only stored
        Thread.sleep(250);
        GpsUpdate second = r.readGpsInformation();
        assertTrue(second.isValid());
        assertEquals(-48.137, second.getPosition().getLatitude(), 0.0001);
    }
}
