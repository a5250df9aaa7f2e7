package gps;

import java.io.IOException;
import java.util.UUID;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import javax.microedition.midlet.MIDlet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for a Bluetooth GPS receiver in reach of the phone, over Robolectric's Bluetooth
 * shadows: a device discovery finds it, it offers the serial port service, and each RFCOMM
 * connection to that service gets the NMEA sentences of a file played into it (NmeaPlayer).
 * Use it with {@code @Config(shadows = {BluetoothGps.Adapter.class, BluetoothGps.Device.class})}
 * and {@code BluetoothGps.inReach(name, address, file, pause)}.
 */
public class BluetoothGps
{
   public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

   static String name;
   static String address;
   static String file;
   static long pause;
   /** Connections opened to the receiver so far. */
   public static int connections;


   /** Puts the receiver in reach; the user has allowed the app to use Bluetooth. */
   public static void inReach(final String name, final String address, final String file, final long pause)
   {
      BluetoothGps.name = name;
      BluetoothGps.address = address;
      BluetoothGps.file = file;
      BluetoothGps.pause = pause;
      connections = 0;
      org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
   }


   static BluetoothDevice device()
   {
      final BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
      final ShadowBluetoothDevice s = (ShadowBluetoothDevice) Shadow.extract(d);
      s.setName(name);
      s.setUuids(new ParcelUuid[] { new ParcelUuid(SERIAL_PORT) });
      return d;
   }


   /** The phone's adapter: a discovery reports the receiver in reach, then its end. */
   @Implements(BluetoothAdapter.class)
   public static class Adapter extends ShadowBluetoothAdapter
   {
      @Implementation
      protected boolean startDiscovery()
      {
         super.startDiscovery();
         new Handler(Looper.getMainLooper()).post(new Runnable()
         {
            @Override
            public void run()
            {
               if (address != null)
                  MIDlet.getApp().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device()));
               cancelDiscovery();
               MIDlet.getApp().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
         });
         return true;
      }
   }


   /** A remote device: the receiver answers on its serial port service, other devices do not. */
   @Implements(BluetoothDevice.class)
   public static class Device extends ShadowBluetoothDevice
   {
      @RealObject
      BluetoothDevice self;


      @Implementation
      protected BluetoothSocket createRfcommSocketToServiceRecord(final UUID uuid) throws IOException
      {
         if (!self.getAddress().equals(address) || !SERIAL_PORT.equals(uuid))
            throw new IOException("no service " + uuid + " on " + self.getAddress());
         final BluetoothSocket socket = (BluetoothSocket) Shadow.newInstanceOf(BluetoothSocket.class);
         connections++;
         new NmeaPlayer(file, ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder(), pause, true).start();
         return socket;
      }
   }
}
