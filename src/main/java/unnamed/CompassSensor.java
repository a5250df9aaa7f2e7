package unnamed;

/**
 * Heading state shared by the map, the reticle and the GPS providers: the GPS course, the heading
 * of the orientation sensor, the bearing to the target and the rotation of the map. Angles are
 * degrees clockwise from north, -1 when unknown.
 */
public class CompassSensor
{
   /** 1 once a fix has set the course and position, 0 while there is no fix. */
   public static int state = 0;

   /** 1 while the map turns with the heading, 0 for north up. */
   public static int rotationState = 0;

   /** Set while an animation holds the map rotation. */
   public static boolean rotationLocked = false;

   /** Set once the orientation sensor has delivered a heading since it was enabled. */
   public static boolean sensorActive = false;

   /** Accuracy the orientation sensor reports (0 unreliable to 3 high). */
   public static int accuracy = 3;

   /** Navigation target of the bearing, set by the map when a destination is chosen. */
   public static GeoPosition target;

   private static final String[] LABELS = { "N", "O", "S", "W" };

   private static boolean enabled;
   private static boolean listening;
   private static int rotation;
   private static int rotationMode;
   private static float compassHeading = -1;
   private static float course = -1;
   private static float targetBearing = -1;
   private static GeoPosition position;


   /** Shortest angle between two directions, 0 to 180. */
   public static int difference(final int a, final int b)
   {
      int d = Math.abs(a - b) % 360;
      return d > 180 ? 360 - d : d;
   }


   /** Whether the compass is switched on and shown, so sensor headings are taken. */
   public static boolean isActive()
   {
      return enabled && listening;
   }


   public static void setDirection(final float heading)
   {
      compassHeading = ((heading % 360) + 360) % 360;
      sensorActive = true;
   }


   public static void setFix(final GpsUpdate fix)
   {
      if (fix != null)
      {
         position = fix.getPosition();
         final float c = fix.getCourse();
         if (c >= 0 && !Float.isNaN(c))
            course = c % 360;
         state = 1;
         refresh();
      }
   }


   public static int getState()
   {
      return state;
   }


   public static void setEnabled(final boolean on)
   {
      enabled = on;
      updateSensor();
   }


   /** Called while the reticle is shown (true) or hidden (false). */
   public static void setListening(final boolean on)
   {
      listening = on;
      updateSensor();
   }


   private static void updateSensor()
   {
      if (!isActive())
      {
         sensorActive = false;
         compassHeading = -1;
      }
      final LocationProvider p = LocationProvider.instance;
      if (p != null && p.isUsingOrientation())
         p.setOrientationEnabled(isActive());
   }


   /** Quarter turns of the screen, 0 to 3. */
   public static void setRotation(final int quarterTurns)
   {
      rotation = quarterTurns;
   }


   public static int getRotation()
   {
      return rotation;
   }


   public static void setRotationEnabled(final boolean on)
   {
      rotationState = on ? 1 : 0;
   }


   public static void setRotationMode(final int mode)
   {
      rotationMode = mode;
   }


   public static int getRotationMode()
   {
      return rotationMode;
   }


   /**
    * Turns the map rotation current towards target by at most step degrees, the short way round.
    * A negative target leaves the rotation as it is.
    */
   public static int computeRotation(final int step, final int current, final int target)
   {
      if (target < 0)
         return current;
      int d = ((target - current) % 360 + 540) % 360 - 180;
      if (d > step)
         d = step;
      else if (d < -step)
         d = -step;
      return ((current + d) % 360 + 360) % 360;
   }


   /** Signed shortest turn from one angle to another as a part of a half turn, -1 to 1. */
   public static float getRotationFactor(final int from, final int to)
   {
      return (((to - from) % 360 + 540) % 360 - 180) / 180f;
   }


   /** Ends the hold of an animation on the map rotation. */
   public static void release(final int id)
   {
      rotationLocked = false;
   }


   /** Label of a compass point: 0 north, 1 east, 2 south, 3 west. */
   public static String directionLabel(final int i)
   {
      return LABELS[i & 3];
   }


   /** Recomputes the bearing from the last fix to the target. */
   public static void refresh()
   {
      final GeoPosition p = position;
      final GeoPosition t = target;
      targetBearing = (p != null && t != null && p.isValid() && t.isValid()) ? p.bearingTo(t) : -1;
   }


   public static boolean hasHeading()
   {
      return getBearing() >= 0;
   }


   /** Heading of the sensor while it delivers, else the GPS course. */
   public static float getBearing()
   {
      return sensorActive && compassHeading >= 0 ? compassHeading : course;
   }


   public static float getTargetBearing()
   {
      return targetBearing;
   }


   public static float getCourse()
   {
      return course;
   }


   public static float getCompassHeading()
   {
      return compassHeading;
   }
}
