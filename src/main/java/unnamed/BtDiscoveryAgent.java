package unnamed;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.os.Parcelable;

import javax.microedition.midlet.MIDlet;

/**
 * Device inquiry and service search over android.bluetooth. Results reach the listener from the
 * system's broadcasts, on the UI thread.
 */
public class BtDiscoveryAgent
{
   public static final int INQUIRY_COMPLETED = 0;
   public static final int INQUIRY_ERROR = 7;
   public static final int SERVICE_SEARCH_COMPLETED = 1;
   public static final int SERVICE_SEARCH_NO_RECORDS = 4;

   private static int lastTransId;

   private final BluetoothAdapter adapter;


   public BtDiscoveryAgent(final BluetoothAdapter adapter)
   {
      this.adapter = adapter;
   }


   /**
    * Reports the paired devices and those the discovery finds, then the end of the inquiry.
    *
    * @param accessCode inquiry access code; Android has only the general one
    */
   public void startInquiry(final int accessCode, final BtDiscoveryListener listener)
   {
      final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
      final Receiver receiver = new Receiver(listener, null, null, 0);
      MIDlet.getApp().registerReceiver(receiver, filter);
      // paired receivers count as found even when they are not discoverable now
      final Set bonded = adapter.getBondedDevices();
      if (bonded != null)
         for (final Iterator i = bonded.iterator(); i.hasNext();)
         {
            final BluetoothDevice d = (BluetoothDevice) i.next();
            listener.onDeviceDiscovered(new BtRemoteDevice(d), new BtDeviceClass(
                  d.getBluetoothClass() != null ? d.getBluetoothClass().getDeviceClass() : 0));
         }
      if (!adapter.startDiscovery())
      {
         MIDlet.getApp().unregisterReceiver(receiver);
         listener.onInquiryCompleted(INQUIRY_ERROR);
      }
   }


   /**
    * Looks for the services of a device whose UUID matches one of uuids; the records come from the
    * device's known UUIDs or, if there are none, from a new SDP query.
    *
    * @return the transaction id passed to the listener
    */
   public int searchServices(final int[] attrSet, final BtUuid[] uuids, final BtRemoteDevice device,
         final BtDiscoveryListener listener) throws BtStateException
   {
      if (!adapter.isEnabled())
         throw new BtStateException("Bluetooth ist ausgeschaltet");
      final int transId = ++lastTransId;
      final ParcelUuid[] known = device.device.getUuids();
      if (known != null && known.length > 0)
         report(transId, device.device, known, uuids, listener);
      else
      {
         final Receiver receiver = new Receiver(listener, device.device, uuids, transId);
         MIDlet.getApp().registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_UUID));
         if (!device.device.fetchUuidsWithSdp())
         {
            MIDlet.getApp().unregisterReceiver(receiver);
            listener.onServiceSearchCompleted(transId, SERVICE_SEARCH_NO_RECORDS);
         }
      }
      return transId;
   }


   static void report(final int transId, final BluetoothDevice device, final Parcelable[] found,
         final BtUuid[] uuids, final BtDiscoveryListener listener)
   {
      final Vector records = new Vector();
      for (int i = 0; found != null && i < found.length; i++)
      {
         final ParcelUuid u = (ParcelUuid) found[i];
         for (int k = 0; k < uuids.length; k++)
            if (uuids[k].matches(u.getUuid()))
            {
               records.addElement(new BtServiceRecord(device, u.getUuid()));
               break;
            }
      }
      if (records.size() > 0)
      {
         final BtServiceRecord[] r = new BtServiceRecord[records.size()];
         records.copyInto(r);
         listener.onServicesDiscovered(transId, r);
      }
      listener.onServiceSearchCompleted(transId, records.size() > 0 ? SERVICE_SEARCH_COMPLETED
            : SERVICE_SEARCH_NO_RECORDS);
   }


   /** Passes the discovery broadcasts on to a listener; device is set for a service search. */
   static class Receiver extends BroadcastReceiver
   {
      final BtDiscoveryListener listener;
      final BluetoothDevice device;
      final BtUuid[] uuids;
      final int transId;


      Receiver(final BtDiscoveryListener listener, final BluetoothDevice device, final BtUuid[] uuids,
            final int transId)
      {
         this.listener = listener;
         this.device = device;
         this.uuids = uuids;
         this.transId = transId;
      }


      @Override
      public void onReceive(final Context context, final Intent intent)
      {
         final String action = intent.getAction();
         final BluetoothDevice d = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
         if (BluetoothDevice.ACTION_FOUND.equals(action))
         {
            if (d != null)
            {
               final BluetoothClass c = (BluetoothClass) intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
               listener.onDeviceDiscovered(new BtRemoteDevice(d), new BtDeviceClass(c != null ? c.getDeviceClass() : 0));
            }
         } else if (BluetoothDevice.ACTION_UUID.equals(action))
         {
            if (d != null && d.getAddress().equals(device.getAddress()))
            {
               context.unregisterReceiver(this);
               report(transId, device, intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID), uuids, listener);
            }
         } else
         {
            context.unregisterReceiver(this);
            listener.onInquiryCompleted(INQUIRY_COMPLETED);
         }
      }
   }
}
