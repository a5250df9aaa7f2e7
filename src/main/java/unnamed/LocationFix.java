/*
 * Holds one position update built by the JSR provider's createFix and answers the GpsUpdate
 * queries from the stored accuracy, position, course, speed and satellite count. The fields are
 * final, but getFixQuality and toString read the owner's fixState on every call, so the same
 * object can report a different quality after the provider's state changes. NmeaParseTask drops an
 * update graded -1 and may replace it with the GpsFix that applyFixDetails fills from it.
 */
package unnamed;

class LocationFix implements GpsUpdate
{
   /**
    * Provider whose live fixState decides between -1 and a graded quality.
    */
   final JsrLocationProvider owner;
   final float accuracy;
   final GeoPosition position;
   /**
    * createFix passes -1 here when the owner's useGps flag is off.
    */
   final float course;
   final float speed;
   /**
    * -1 when the satellites extra was missing or not a number.
    */
   final int satellites;


   LocationFix(final JsrLocationProvider owner, final float accuracy, final GeoPosition position,
         final float course, final float speed, final int satellites)
   {
      super();
      this.owner = owner;
      this.accuracy = accuracy;
      this.position = position;
      this.course = course;
      this.speed = speed;
      this.satellites = satellites;
   }


   @Override
   public float getAccuracy()
   {
      return accuracy;
   }


   @Override
   public GeoPosition getPosition()
   {
      return position;
   }


   /**
    * Always true, so LocationProvider.adjustAltitude shifts the altitude of every such update.
    */
   @Override
   public boolean isValid()
   {
      return true;
   }


   @Override
   public boolean isUpdated()
   {
      return true;
   }


   @Override
   public boolean isPositionKnown()
   {
      return position.isSet();
   }


   @Override
   public float getCourse()
   {
      return course;
   }


   @Override
   public float getSpeed()
   {
      return speed;
   }


   /**
    * Determine the quality of the fix.
    * 
    * @return -1 - no fix state<br>
    *       0 - fix without usable quality<br>
    *       1 to 4 - increasing quality based on accuracy and satellites
    */
   @Override
   public int getFixQuality()
   {
      // createFix turns NaN accuracies into 0, and an accuracy of zero or less disables every
      // accuracy test, leaving the satellite count alone to grade.
      boolean useAccuracy = accuracy > 0;
      if (satellites != -1)
      {
         if (owner.fixState == 1)
         {
            // more than 4 satellites and a near fix.
            if (useAccuracy && accuracy < 50 && satellites > 4)
               return 4;
            // more than 3 satellites and a possible fix.
            if (useAccuracy && accuracy < 150 && satellites > 3)
               return 3;
            // In the next condition && binds tighter than ||, so 3 satellites with accuracy 0
            // still give 1, while 2 satellites with accuracy 2000 fall through to 0.
            if (useAccuracy && accuracy < 300 && satellites > 2)
               return 2;
            // 0 to 1
            else if (useAccuracy && accuracy < 1500 || satellites > 2)
               return 1;
         } else
         {
            return -1;
         }
      }
      // without satellite information we can
      // try to guess some indication
      else
         if (owner.fixState == 1)
         {
            // Without satellite data only accuracy grades the fix: 120 gives 3, while 1600 or no
            // accuracy gives 0.
            if (useAccuracy && accuracy < 50)
               return 4;
            if (useAccuracy && accuracy < 150)
               return 3;
            if (useAccuracy && accuracy < 300)
               return 2;
            // 0 to 1
            else if (useAccuracy && accuracy < 1500)
               return 1;
         } else
         {
            return -1;
         }
      // Reached only with fixState 1 when no threshold matched.
      return 0;
   }

   @Override
   public int getSatelliteCount()
   {
      return satellites;
   }


   @Override
   public String toString()
   {
      return position + " accuracy: " + accuracy + " course: " + course + " speed: " + speed + " satellites: "
            + satellites + " state: " + owner.fixState;
   }
}
