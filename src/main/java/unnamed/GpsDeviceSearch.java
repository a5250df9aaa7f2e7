package unnamed;

import fendelor.bluetooth.BtDeviceListMe;
import fendelor.bluetooth.BtServiceListMe;

/**
 * Searches the Bluetooth devices in reach for serial port services, which GPS receivers offer.
 */
public class GpsDeviceSearch
{
   private static final long INQUIRY_TIMEOUT = 30000;
   private static final long SERVICE_TIMEOUT = 15000;


   /** Adds a moniker for each serial port service of each device found. */
   public static void collectMonikers(final GpsMonikerList list) throws InterruptedException,
         MessageException, BtStateException
   {
      final BtDeviceListMe devices = new BtDeviceListMe(INQUIRY_TIMEOUT);
      for (int i = 0; i < devices.size(); i++)
      {
         final BtRemoteDevice device = (BtRemoteDevice) devices.elementAt(i);
         final BtServiceListMe services;
         try
         {
            services = new BtServiceListMe(device, SERVICE_TIMEOUT);
         } catch (final MessageException e)
         {
            // a device that does not answer is left out
            Log.log("Service search failed: " + device.getFriendlyName() + " " + e, 10);
            continue;
         }
         for (int k = 0; k < services.size(); k++)
         {
            final BtServiceRecord record = (BtServiceRecord) services.elementAt(k);
            if (BtUuid.SERIAL_PORT.matches(record.uuid))
               list.add(new GpsMoniker(device.getFriendlyName(), record.getConnectionURL()));
         }
      }
   }
}
