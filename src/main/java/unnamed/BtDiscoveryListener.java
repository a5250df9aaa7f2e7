package unnamed;

/**
 * Receives the results of a device inquiry or a service search of a BtDiscoveryAgent.
 */
public interface BtDiscoveryListener
{
   void onDeviceDiscovered(BtRemoteDevice device, BtDeviceClass deviceClass);

   void onServicesDiscovered(int transId, BtServiceRecord[] records);

   void onServiceSearchCompleted(int transId, int respCode);

   void onInquiryCompleted(int discType);
}
