package gps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import javax.microedition.midlet.MIDlet;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Stand-in for the phone's compass: the orientation sensor, over Robolectric's SensorManager, tells
 * the listeners the app has registered where the phone points.
 */
public class Compass
{
   private static Sensor sensor;


   /** The phone now points to heading (degrees clockwise from north), held flat. */
   public static void point(final float heading)
   {
      final ShadowSensorManager m = (ShadowSensorManager) Shadow.extract(MIDlet.getApp().getSystemService(Context.SENSOR_SERVICE));
      if (sensor == null || ((SensorManager) MIDlet.getApp().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
      {
         sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
         m.addSensor(sensor);
      }
      m.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
            .setValues(new float[] { heading, 0, 0 }).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
            .setTimestamp(System.nanoTime()).build());
      ShadowLooper.idleMainLooper();
   }
}
