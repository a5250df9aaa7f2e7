/*
 * Collects the service records of one remote Bluetooth device into itself by starting a service
 * search in the constructor and blocking until onServiceSearchCompleted signals under the same
 * lock. Records arrive through onServicesDiscovered, possibly in several batches, and are appended
 * in arrival order. Without explicit uuids the search asks only for the L2CAP UUID. A search that
 * does not complete within the timeout makes the constructor throw a MessageException. The
 * device-inquiry callbacks are left empty.
 */
package fendelor.bluetooth;

import java.util.Vector;

import unnamed.BluetoothHelper;
import unnamed.BtDeviceClass;
import unnamed.BtDiscoveryAgent;
import unnamed.BtDiscoveryListener;
import unnamed.BtRemoteDevice;
import unnamed.BtServiceRecord;
import unnamed.BtStateException;
import unnamed.BtUuid;
import unnamed.Log;
import unnamed.MessageException;

public class BtServiceListMe extends Vector implements BtDiscoveryListener {

   /**
    * Default UUID set of one L2CAP entry, shared by every instance built with the two-argument
    * constructor.
    */
   private static final BtUuid[] DEFAULT_SEARCH_UUIDS = new BtUuid[] { new BtUuid(BtUuid.L2CAP) };

   public BtServiceListMe(BtRemoteDevice btDevice, long timeout)
         throws InterruptedException, BtStateException, MessageException {
      this(btDevice, timeout, DEFAULT_SEARCH_UUIDS);
   }

   public BtServiceListMe(BtRemoteDevice btDevice, long timeout, BtUuid[] uuids)
         throws InterruptedException, BtStateException, MessageException {
      super();

      this.timeout = timeout;
      this.searchDone = false;
      this.device = btDevice;

      search(uuids);
   }

   private long timeout;
   private BtDiscoveryAgent discoveryAgent;
   private BtRemoteDevice device;
   private boolean searchDone;

   private void search(final BtUuid[] uuids) throws InterruptedException, BtStateException,
         MessageException {
      this.searchDone = false;
      this.discoveryAgent = BluetoothHelper.getInstance().getDiscoveryAgent();
      // The search starts before the lock is taken, so completion may come before the wait; the
      // searchDone check inside the lock covers that case.
      this.discoveryAgent.searchServices(null, uuids, this.device, this);

      synchronized (this) {
         if (!this.searchDone) {
            // Returns on notify or after timeout milliseconds; the second check tells these two
            // endings apart.
            this.wait(this.timeout);
         }
         if (!this.searchDone) {
            throw new MessageException(
                  "0016 Service search timeout, timeoutvalue: @", ""
                        + this.timeout);
         }
      }
   }

   @Override
   public void onServicesDiscovered(int transID, BtServiceRecord[] servRecord) {
      // A null or empty batch adds nothing and only logs its length, which is 0 for null.
      if (servRecord != null && servRecord.length > 0) {
         for (int i = 0; i < servRecord.length; i++) {
            this.addElement(servRecord[i]);
         }
      } else {
         Log.log("servicesDiscovered(No)" + (servRecord != null ? servRecord.length : 0), 10);
      }
   }

   @Override
   public void onServiceSearchCompleted(int transID, int respCode) {
      Log.log("serviceSearchCompleted-0", 30);

      synchronized (this) {
         Log.log("serviceSearchCompleted-1", 30);

         // Set while holding the lock, so the waiting search sees it once it gets the lock back
         // after notify.
         this.searchDone = true;
         this.notify();
         Log.log("serviceSearchCompleted-2", 30);
      }
   }

   @Override
   public void onDeviceDiscovered(BtRemoteDevice remoteDevice, BtDeviceClass deviceClass) {
      // NOP
   }

   @Override
   public void onInquiryCompleted(int discType) {
      // NOP
   }
}
