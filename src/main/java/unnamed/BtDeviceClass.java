package unnamed;

/**
 * Class of device that an inquiry reports with a device (android.bluetooth.BluetoothClass value).
 */
public class BtDeviceClass
{
   final int deviceClass;


   public BtDeviceClass(final int deviceClass)
   {
      this.deviceClass = deviceClass;
   }
}
