package unnamed;

import java.util.UUID;

import android.bluetooth.BluetoothDevice;

/**
 * A service of a Bluetooth device found by a service search.
 */
public class BtServiceRecord
{
   final BluetoothDevice device;
   final UUID uuid;


   public BtServiceRecord(final BluetoothDevice device, final UUID uuid)
   {
      this.device = device;
      this.uuid = uuid;
   }


   /** "btspp://" URL of the service: the device address without colons and the service UUID. */
   public String getConnectionURL()
   {
      final String address = device.getAddress();
      final StringBuffer sb = new StringBuffer("btspp://");
      for (int i = 0; i < address.length(); i++)
         if (address.charAt(i) != ':')
            sb.append(address.charAt(i));
      return sb.append(':').append(uuid).toString();
   }
}
