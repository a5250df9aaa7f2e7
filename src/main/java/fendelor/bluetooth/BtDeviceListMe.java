/*
 * Collects nearby Bluetooth devices into itself by running one inquiry from the constructor and
 * blocking until that inquiry ends. The discovery agent calls onDeviceDiscovered for each device
 * it reports, and each device is added once. It then calls onInquiryCompleted, which sets
 * searchDone and wakes the waiting constructor under the same lock. If no completion arrives
 * within the timeout, construction fails with a MessageException, so a built list always comes
 * from a finished inquiry.
 */
package fendelor.bluetooth;

import java.util.Vector;

import unnamed.BluetoothHelper;
import unnamed.BtDeviceClass;
import unnamed.BtDiscoveryAgent;
import unnamed.BtDiscoveryListener;
import unnamed.BtRemoteDevice;
import unnamed.BtServiceRecord;
import unnamed.Log;
import unnamed.MessageException;

public class BtDeviceListMe extends Vector implements BtDiscoveryListener {

   public BtDeviceListMe(long timeout) throws InterruptedException,
         MessageException {
      super();

      this.timeout = timeout;
      this.searchDone = false;

      search();
   }

   /**
    * Milliseconds passed to wait; under Object.wait a value of 0 means waiting without a limit.
    */
   private long timeout;
   private boolean searchDone;
   private BtDiscoveryAgent discoveryAgent;

   private void search() throws InterruptedException, MessageException {
      // Cleared before the inquiry starts, so a flag left from an earlier search cannot end the
      // wait early.
      this.searchDone = false;

      BluetoothHelper btHelper = BluetoothHelper.getInstance();

      // general inquiry access code (0x9E8B33)
      btHelper.checkDiscoverableMode(10390323);
      this.discoveryAgent = btHelper.getDiscoveryAgent();
      this.discoveryAgent.startInquiry(10390323, this);

      synchronized (this) {
         // onInquiryCompleted sets searchDone and notifies under this same lock; a completion
         // that came before the lock is not waited for.
         if (!this.searchDone) {
            this.wait(this.timeout);
         }

         if (!this.searchDone) {
            throw new MessageException(
                  "0013 Device search timeout, timeoutvalue: @", ""
                        + this.timeout);
         }
      }
   }

   @Override
   public void onDeviceDiscovered(BtRemoteDevice btDevice, BtDeviceClass cod) {
      try {
         Log.log("BtDevice:" + btDevice.getFriendlyName(), 10);

         // A device reported twice is skipped, with equality decided by Vector.contains through
         // the device's equals.
         if (!this.contains(btDevice)) {
            this.addElement(btDevice);
         }
      } catch (Exception exc) {
         // The friendly name is read before the add, so a failure there also leaves the device out
         // of the list.
         Log.reportError("0014 Failed to get FriendlyName", exc);
      }
   }

   @Override
   public void onServicesDiscovered(int transID, BtServiceRecord[] servRecord) {
   }

   @Override
   public void onServiceSearchCompleted(int transID, int respCode) {
   }

   @Override
   public void onInquiryCompleted(int discType) {
      synchronized (this) {
         this.searchDone = true;
         this.notify();
      }
   }
}
