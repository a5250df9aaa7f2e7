/*
 * Supplies the GPS transport and sentence sources for GpsReceiverBase. The source is picked from a
 * fixed port name, from a serialized reader stored in the gpsreader property, or by letting the
 * user choose among discovered devices. createReader tries the stored reader first, falls back to
 * the interactive choice and stores each newly chosen reader back into the property. The
 * interactive path shows a choice dialog and blocks in selectReader until onCommand records the
 * choice and notifies, or until a time limit passes. init defines the gpsreader property once;
 * resetInitialized lets it run again.
 */
package fendelor.gps;

import javax.microedition.lcdui.List;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Dialogs;
import unnamed.Displayable;
import unnamed.GpsDeviceSearch;
import unnamed.GpsMoniker;
import unnamed.GpsMonikerList;
import unnamed.GpsReader;
import unnamed.GpsReceiverBase;
import unnamed.GpsTransport;
import unnamed.GuiMaster;
import unnamed.Log;
import unnamed.PortSentenceSource;
import unnamed.PropertyManager;
import unnamed.PropertySpec;
import unnamed.ResourceLoader;
import unnamed.SentenceSource;
import unnamed.Serializer;

public class GpsReceiver extends GpsReceiverBase implements
      CommandListener {

   static boolean initialized = false;

   public GpsReceiver()
   {
   }
   
   /**
    * A name starting with comm becomes a port that selectReader opens directly. Any other name
    * goes to _storeName, which makes createReader skip the stored reader; portName must not be
    * null.
    */
   public GpsReceiver(String portName, boolean autoselect) {
      _autoSelect = autoselect;
      if (portName.startsWith ("comm")) {
         _portName = portName;
      }
      else { 
         _storeName = portName;
      }
   }

   String _storeName = null;
   String _portName = null;
   boolean _autoSelect = false;

    public static void resetInitialized () {
       initialized = false;
    }

   @Override
   protected GpsTransport createTransport() {
      return new GpsReader();
   }

   @Override
   protected SentenceSource createReader(int mode) {
      Log.log("createReader-0", 30);
      SentenceSource result = null;

      // mode 3 skips the stored reader, mode 1 returns it directly if present
      if (_storeName == null && mode != 3) {
         result = loadStoredReader();
         if ((mode == 1) && (result != null)) return result;
         // An unreadable stored reader is emptied; a readable one is kept for the next connection.
         if (result == null) PropertyManager.getInstance().setProperty("gpsreader", "");
      }

      // Example: mode 2 with no readable stored reader clears the property, then asks the user and
      // stores the serialized choice.
      if (result == null) {
         Log.log("createReader - No reader created from storage", 30);
         result = createReaderInteractive ();
         try {
            if (result != null) {
               Log.log("createReader - Store the reader.", 30);
               PropertyManager.getInstance().setProperty("gpsreader", 
                     Serializer.serialize(result));
            }
            else {
               Log.showError("0024 createReader - No reader found.");
            }
         } catch (Exception ex) {
            Log.logException("createReader - ???: reader: " + result, ex);

            if (result != null) result.close();
            throw ex;
         }
      }

      return result;
   }

   /**
    * Any exception while reading or deserializing the property yields null instead of being
    * thrown.
    */
   private SentenceSource loadStoredReader() {
      SentenceSource result = null;
      try {
         result = (SentenceSource)Serializer.deserialize(PropertyManager.getInstance().getProperty("gpsreader"));
      } catch (Exception ex) {
         Log.log("createReaderFromStorage() failed!: " + PropertyManager.getInstance().getProperty("gpsreader") + "  " + ex, 10);
         result = null;
      }
      return result;
   }

   public SentenceSource createReaderInteractive(){
      try {
         return selectReader ();
      }
      catch (Exception ex) {
         throw ex;
      }
   }

   /**
    * Index chosen in the dialog, or -1 for back or no choice; written by onCommand and read by
    * selectReader after it wakes.
    */
   int selectedIndex = 0;
   
   @Override
   public void onCommand(Command command, Displayable disp) {
      // The selection is stored before selectReader is woken; back chooses none.
      selectedIndex = command == GuiMaster.backButton ? -1 : ((List)disp).getSelectedIndex();
      
      // notify needs the monitor that selectReader releases while it waits.
      synchronized (this)
      {
         this.notify();   
      }
   }

   /**
    * Synchronized so it owns the monitor needed for wait; wait releases it, which lets onCommand
    * notify.
    */
   public synchronized SentenceSource selectReader() {
      try {
         Log.log("getReaderNew - 0", 30);
         if (_portName != null) {
            return new PortSentenceSource (_portName, _autoSelect);
         }
         else {
            GpsMonikerList monikerList = new GpsMonikerList();
            GpsDeviceSearch.collectMonikers(monikerList);
            Log.log("getReaderNew - filled GpsMoniker list, size: " + monikerList.size(), 30);
            // An empty device list ends with an exception instead of a dialog.
            if (monikerList.size() > 0) {
               selectedIndex = -1;
               Dialogs.showChoice("Bitte wähle ein GPS Gerät", monikerList.getNames(), this, ResourceLoader.loadImage("load.png"));
               
               // onCommand stores the selection and wakes us up
               wait(100000);
               
               // The wait also ends after 100000 ms, 100 seconds; without a choice selectedIndex
               // stays -1 and no device is taken.
               GpsMoniker moniker = null;
               if (selectedIndex < 0) moniker = null;
               else if (monikerList.size() > 1) moniker = monikerList.get(selectedIndex);
               else moniker = monikerList.get(0);

               if (moniker == null) {
                  Log.log("getReaderNew - No Gps Reader selected", 10);
                  throw new RuntimeException ("Kein GpsReader gewählt!");
               }
               else {
                  Log.log("getReaderNew - Before create actual reader (from moniker)", 30);
                  SentenceSource result = moniker.createSource();
                  Log.log("getReaderNew - After create actual reader (from moniker)", 30);
                  return result;
               }
            }
            else {
               throw new RuntimeException ("Kein GpsReader gefunden!");
            }
         }
      } catch (Throwable err) {
         // Every failure, checked or not, is rethrown unchanged; sneakyThrow never returns, and
         // the throw keyword only ends the method for Java's flow rules.
         throw sneakyThrow(err);
      }
   }

   /**
    * Defines gpsreader once until resetInitialized clears the flag; if defining fails, the flag
    * stays false so the next call tries again.
    */
   public static void init() {
      if (!initialized) {
         try {
            PropertyManager.getInstance().defineProperty("gpsreader", null,
                  new PropertySpec(0, 1, 4,
                  "Speichert das letzte erfolgreich verwendete GPS Gerät!\nWenn du diese property zurücksetzt muss nach neuen GPS Geräten gesucht werden beim nächsten Verbinden."));
            //set initialized flag
            initialized = true;
         } catch (Exception ex) {
            Log.reportError("0025 GpsReceiver creation propertie(s) failed! @", ex);
         }
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked, so the original throwable is thrown unchanged whatever its
      // type.
      throw (T) thrown;
   }
}
