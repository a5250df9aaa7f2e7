package unnamed;

import javax.microedition.location.QualifiedCoordinates;

/**
 * Anbindung für einen JSR179 Provider.
 * 
 */
public class JsrLocationProvider extends LocationProvider implements Runnable
{
   /**
    * Null until start succeeds, and cleared again by stop.
    */
   GpsLocationProvider provider;
   /** 1 = Fix vorhanden, 2 = Provider ohne Fix, 3 = kein Provider. */
   int fixState = 3;
   LocationUpdateListener listener;
   GpsReader nmeaParser = new GpsReader();
   GpsUpdate lastFix;
   int missedFixes;

   /** Zähler für Updates ohne gültige Koordinaten. */
   public int retryCount = 0;

   private boolean hasDirection;

   /**
    * Cleared in start when only the fallback provider without criteria is found. Course is then
    * reported as -1.
    */
   private boolean useGps = System.getProperty("com.sonyericsson.imei") == null;
   private boolean useProviderStatus;
   private QualifiedCoordinates lastCoordinates;


   @Override
   public void setOrientationEnabled(final boolean useCompass)
   {
      if (provider != null)
         provider.setSensorsEnabled(useCompass);
   }


   @Override
   public int getFixState()
   {
      synchronized (listeners)
      {
         // State 3 whenever no provider exists.
         return provider == null ? 3 : useProviderStatus ? provider.getFixStatus() : fixState;
      }
   }


   @Override
   public GpsUpdate getLastFix()
   {
      GpsUpdate pos = null;
      if (provider != null)
      {
         ExtendedLocation fix = provider.getLastFix();
         // Only locations marked as coming from GPS become fixes, and createFix can still return
         // null.
         if (fix != null && fix.isFromGps())
            pos = createFix(fix);
      }
      return pos;
   }


   @Override
   public boolean isUsingOrientation()
   {
      boolean res = false;
      try
      {
         res = PropertyManager.getInstance().getPropertyBoolean("use orientation");
      } catch (Exception e)
      {
         // ignore exceptions like the property is still uninitialized
      }
      // Reading the property can throw before it is defined, in which case the result is false.
      return res;
   }


   @Override
   public boolean hasCompass()
   {
      return (listener != null);
   }


   @Override
   public void start(final int interval)
   {
      try
      {
         // start provider and listen on the port
         if (provider == null)
         {
            SensorState sensor = null;
            if (4 != PropertyManager.getInstance().getPropertyInt("direction pointer")
                  && PropertyManager.getInstance().getPropertyInt("compass") == 0)
               sensor = new SensorState();
            else
               sensor = new SensorState(0, false, 0, 0);
            // create a criteria that allows device detection
            final CriteriaCompat c = new CriteriaCompat();
            listener = new JsrLocationListener(this);
            // first try preconfigured device only in case we want to use GPS
            if (useGps)
            {
               // With GPS allowed, a provider matching these criteria is tried first. Otherwise,
               // or when none matches, a provider without criteria is taken.
               c.setCostAllowed(PropertyManager.getInstance().getPropertyBoolean("agps"));
               // we would need all information we can get
               c.setSpeedAndBearingRequired(true);
               c.setAltitudeRequired(true);
               if (DeviceInfo.getInstance().hasFeatureFlag(2))
                  c.setPowerRequirement(3);
               provider = GpsLocationProvider.create(c);
            }
            // if this failed try to get one with no requirements
            if (provider == null)
            {
               provider = GpsLocationProvider.create(null);
               useGps = false;
            }
            if (provider == null)
               throw new Exception("No LocationProvider found!");
            // hookup listener - this enables GPS !!!
            provider.requestUpdates(listener, 1, -1, -1);
            // State 2 holds until the first GPS location arrives.
            fixState = 2;
            hasDirection = !(sensor == null || !sensor.isRegistered());
         } else
         {
            // provider already exists, only register the listener again
            provider.requestUpdates(listener, 1, -1, -1);
            // A restart keeps state 1 if a fix was already reached.
            if (fixState == 3)
               fixState = 2;
         }
      } catch (final Throwable t)
      {
         // Rethrows checked exceptions unchanged, including the one thrown when no provider
         // exists.
         throw sneakyThrow(t);
      }
   }


   /** Benachrichtigt die Beobachter ohne Position. */
   @Override
   public void run()
   {
      instance.notifyLocation(null);
   }


   /** Gibt den Provider frei, sofern das Gerät Feature 4 nicht unterstützt. */
   public void releaseProvider()
   {
      if (listeners != null && provider != null)
      {
         synchronized (listeners)
         {
            // On devices with feature flag 4 the provider is not released.
            if (!DeviceInfo.getInstance().hasFeatureFlag(4))
               provider.release();
         }
      }
   }


   @Override
   public void stop()
   {
      synchronized (listeners)
      {
         if (provider != null)
         {
            // The order is release, unregister the listener, mark state 3, then drop references.
            // Listeners are notified last so they already read state 3.
            releaseProvider();
            provider.requestUpdates(null, 0, 0, 0);
            fixState = 3;

            listener = null;
            provider = null;
            instance.notifyLocation(null);
            AppContext.cleanup();
         }
      }
   }


   final GpsUpdate applyFixDetails(final GpsUpdate pos, final GpsFix check)
   {
      GpsFix fix = check;
      fix.setPosition(pos.getPosition());
      float course = pos.getCourse();
      float speed = pos.getSpeed();
      float hdop = pos.getAccuracy();
      // Course is copied only within (0, 360], so an exact 0 is not taken. Speed and accuracy are
      // copied only when positive. The passed fix is changed and returned.
      if (!Float.isNaN(course) && course > 0 && course <= 360f)
         fix.setCourse(course);
      if (!Float.isNaN(speed) && speed > 0)
         fix.setSpeed(speed);
      if (!Float.isNaN(hdop) && hdop > 0)
         fix.setHdop(hdop);
      return fix;
   }


   GpsUpdate createFix(final ExtendedLocation fix)
   {
      final QualifiedCoordinates coords = fix.toQualifiedCoordinates();
      final double lon = coords.getLongitude();
      final double lat = coords.getLatitude();
      // Values within 0.1 of zero on either axis are rejected. For example, lat 0.05 returns null
      // whatever the longitude.
      if ((lon < .1 && lon > -.1) || (lat < .1 && lat > -.1))
         return null;

      // extract number of satellites
      final String n = fix.getExtraAsString("satellites");
      // Stays -1 when the extra is missing or not a number.
      int sats = -1;
      if (n != null)
      {
         try
         {
            sats = Integer.parseInt(n);
         } catch (final Exception e)
         {}
      }
      // if the provider returned the same coordinates object again,
      // a copy is used so that a new position object is created.
      GeoPosition pos;
      if (lastCoordinates == coords || lastCoordinates == null)
         pos = new GeoPosition(new PositionCoordinates(coords).copy());
      else
         pos = new GeoPosition(new PositionCoordinates(coords));
      // -1 marks the course as unavailable when using the fallback provider.
      final float course = useGps ? fix.getCourse() : -1;
      final float speed = fix.getSpeed();
      float x = coords.getHorizontalAccuracy();
      float y = coords.getVerticalAccuracy();
      if (Float.isNaN(x))
         x = 0;
      if (Float.isNaN(y))
         y = 0;
      // The larger of the two values is used, with NaN counted as 0. For example, 12 and NaN give
      // 12.
      float accu = x > y ? x : y;
      lastCoordinates = coords;
      return new LocationFix(this, accu, pos, course, speed, sats);
   }


   /** Wirft die Ausnahme unverändert weiter, ohne sie zu deklarieren. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
   {
      throw (T) t;
   }
}
