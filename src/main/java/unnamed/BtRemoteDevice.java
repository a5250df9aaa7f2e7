package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by an inquiry. Two objects for the same address are equal.
 */
public class BtRemoteDevice
{
   final BluetoothDevice device;


   public BtRemoteDevice(final BluetoothDevice device)
   {
      this.device = device;
   }


   /** The device's name, or its address when it has none. */
   public String getFriendlyName()
   {
      final String name = device.getName();
      return name != null ? name : device.getAddress();
   }


   @Override
   public boolean equals(final Object o)
   {
      return o instanceof BtRemoteDevice && ((BtRemoteDevice) o).device.getAddress().equals(device.getAddress());
   }


   @Override
   public int hashCode()
   {
      return device.getAddress().hashCode();
   }
}
