package gps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import javax.microedition.midlet.MIDlet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the phone's GPS chip: Robolectric's LocationManager, plus the GpsStatus calls that
 * Robolectric refuses at SDK 35 (status listeners, satellite status), fed from a file of positions.
 * Use it with {@code @Config(shadows = GpsChip.class)} and {@code GpsChip.play(file)}.
 * <p>
 * One position a line: latitude longitude altitude accuracy speed bearing satellites, then
 * optionally the NMEA sentences the chip hands along (location extra
 * "application/X-jsr179-location-nmea"). Lines starting with '#' are comments.
 * </p>
 */
@Implements(LocationManager.class)
public class GpsChip extends ShadowLocationManager
{
   private final ArrayList statusListeners = new ArrayList();
   private GnssStatus satellites;
   private boolean started;
   private boolean fixed;
   private long clock;


   @Implementation
   protected boolean addGpsStatusListener(final GpsStatus.Listener listener)
   {
      if (!statusListeners.contains(listener))
         statusListeners.add(listener);
      return true;
   }


   /** With the last listener gone the chip stops; it starts and finds its first fix anew. */
   @Implementation
   protected void removeGpsStatusListener(final GpsStatus.Listener listener)
   {
      statusListeners.remove(listener);
      if (statusListeners.isEmpty())
         started = fixed = false;
   }


   @Implementation
   protected GpsStatus getGpsStatus(final GpsStatus status)
   {
      return satellites == null ? null : GpsStatus.create(satellites, 0);
   }


   /** The chip of the app's LocationManager. */
   public static GpsChip get()
   {
      return (GpsChip) Shadow.extract(MIDlet.getApp().getSystemService(Context.LOCATION_SERVICE));
   }


   /** Plays the positions of a file (a path, or else a class path resource), one a second. */
   public static void play(final String file) throws IOException
   {
      play(file, 1000);
   }


   /**
    * Plays the positions of a file: for each one the satellite status, the first fix once, then
    * the location; the UI thread's queue is run after each and pause ms pass between positions.
    */
   public static void play(final String file, final long pause) throws IOException
   {
      play(file, pause, null);
   }


   /** As play(file, pause), and taken runs after each position (e.g. to wait until the app has taken it). */
   public static void play(final String file, final long pause, final Runnable taken) throws IOException
   {
      final GpsChip chip = get();
      final BufferedReader r = new BufferedReader(new InputStreamReader(NmeaPlayer.open(file), "UTF-8"));
      try
      {
         boolean first = true;
         String line;
         while ((line = r.readLine()) != null)
         {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
               continue;
            if (!first && pause > 0)
               sleep(pause);
            first = false;
            chip.fix(line);
            if (taken != null)
               taken.run();
         }
      } finally
      {
         r.close();
      }
   }


   /** Switches the chip off: the listeners hear that it stopped. */
   public static void switchOff()
   {
      final GpsChip chip = get();
      chip.started = false;
      chip.fixed = false;
      chip.satellites = null;
      chip.event(GpsStatus.GPS_EVENT_STOPPED);
   }


   private void fix(final String line)
   {
      final StringTokenizer t = new StringTokenizer(line, " \t");
      final Location l = new Location(LocationManager.GPS_PROVIDER);
      l.setLatitude(Double.parseDouble(t.nextToken()));
      l.setLongitude(Double.parseDouble(t.nextToken()));
      l.setAltitude(Double.parseDouble(t.nextToken()));
      l.setAccuracy(Float.parseFloat(t.nextToken()));
      l.setSpeed(Float.parseFloat(t.nextToken()));
      l.setBearing(Float.parseFloat(t.nextToken()));
      final int used = Integer.parseInt(t.nextToken());
      final Bundle extras = new Bundle();
      extras.putInt("satellites", used);
      if (t.hasMoreTokens())
         extras.putString("application/X-jsr179-location-nmea", t.nextToken("").trim());
      l.setExtras(extras);
      // the chip's own clock: a second a position, so no minimum interval drops one
      clock = Math.max(clock + 1000, SystemClock.elapsedRealtime());
      l.setElapsedRealtimeNanos(clock * 1000000L);
      l.setTime(System.currentTimeMillis());

      if (!started)
      {
         started = true;
         event(GpsStatus.GPS_EVENT_STARTED);
      }
      final GnssStatus.Builder b = new GnssStatus.Builder();
      for (int i = 0; i < Math.max(used, 0) + 2; i++)
         b.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30 + i, 45, 90, true, true, i < used, false, 0, false, 0);
      satellites = b.build();
      event(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
      if (!fixed && used > 0)
      {
         fixed = true;
         event(GpsStatus.GPS_EVENT_FIRST_FIX);
      }
      simulateLocation(l);
      ShadowLooper.idleMainLooper();
   }


   private void event(final int event)
   {
      final Object[] listeners = statusListeners.toArray();
      for (int i = 0; i < listeners.length; i++)
         ((GpsStatus.Listener) listeners[i]).onGpsStatusChanged(event);
      ShadowLooper.idleMainLooper();
   }


   private static void sleep(final long ms)
   {
      // the UI thread's queue keeps running while the time passes
      final long end = System.currentTimeMillis() + ms;
      while (System.currentTimeMillis() < end)
      {
         ShadowLooper.idleMainLooper();
         try
         {
            Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
         } catch (final InterruptedException e)
         {
            return;
         }
      }
   }
}
