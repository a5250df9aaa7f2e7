/*
 * Presents a list menu for managing a GPS connection, with connect or disconnect and show-data
 * entries chosen by isConnected, plus a device search entry. Selecting an entry replaces the list
 * with a waiting item and sets loading, so further selections are ignored. The connect, disconnect
 * or search work is then handed to BackgroundExecutor as a task. The static helpers setLoading,
 * rebuildMenu and hideDialog let other code end loading, redraw the menu or hide a pending dialog.
 * While the menu is shown, a TimedObserver forwards location updates to onLocationChanged, which
 * feeds an open watch dialog, hides a pending dialog or redraws the menu. The most recently
 * constructed dialog is kept as the static active instance.
 */
package fendelor.gps;

import javax.microedition.lcdui.List;

import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.FixObserver;
import unnamed.GpsConnectTask;
import unnamed.GpsDisconnectTask;
import unnamed.GpsSearchTask;
import unnamed.TimedObserver;
import unnamed.GpsUpdate;
import unnamed.GuiMaster;
import unnamed.LocationProvider;
import unnamed.ManagedGpsWatchDialog;
import unnamed.Parent;
import unnamed.ResourceLoader;

public abstract class GpsManagementDialog extends List implements
      CommandListener, FixObserver {

   public static void hideDialog(GpsManagementDialog dialog) {
      dialog.hideIfPending();
   }

   /**
    * Returns the stored value so the call can be used inline.
    */
   public static boolean setLoading(GpsManagementDialog dialog, boolean loading) {
      dialog.loading = loading;
      return loading;
   }

   public static void rebuildMenu(GpsManagementDialog dialog, boolean rebuild) {
      dialog.rebuildMenu(rebuild);
   }

   private static Command backCommand = GuiMaster.backButton;
   private static Command selectCommand = new Command("Auswahl", 4,
         2);

   /**
    * Set by each constructor; getActive and getInstance both return it and clearInstance sets it
    * back to null.
    */
   private static GpsManagementDialog activeInstance = null;

   public static GpsManagementDialog getActive() {
      return GpsManagementDialog.activeInstance;
   }

   private Parent parent;

   public GpsManagementDialog(Parent parent) {
      super("Gps Management", 3);

      // The previous active dialog's updater is unregistered, through this instance's
      // removeListener, before this dialog replaces it.
      if (GpsManagementDialog.activeInstance != null) {
         this.removeListener(GpsManagementDialog.activeInstance.updater);
      }

      GpsManagementDialog.activeInstance = this;

      this.parent = parent;

      this.addCommand(GpsManagementDialog.backCommand);
      this.setSelectCommand(GpsManagementDialog.selectCommand);
      this.setCommandListener(this);
      // Wraps this dialog as the listener for location updates; it is registered with addListener
      // only in showMenu.
      this.updater = new TimedObserver(this, 1000);
   }

   public static GpsManagementDialog getInstance() {
      return GpsManagementDialog.activeInstance;
   }
   
   public static void clearInstance() {
      GpsManagementDialog.activeInstance = null;
   }

   /**
    * Positions of the menu entries in the list as returned by append; -1 means the entry is not
    * currently in the list.
    */
   private int connectIndex = -1;
   private int gpsItemIndex = -1;
   private int disconnectIndex = -1;
   private int searchIndex = -1;
   private int showDataIndex = -1;
   /**
    * Set while a connect or search runs; hideIfPending hides the dialog only while it is set.
    */
   private boolean pending = false;
   /**
    * While true, selections are ignored and rebuildMenu does nothing; showWaiting sets it and
    * setLoading clears it.
    */
   private boolean loading = false;
   private GpsWatchDialog watchDialog = null;

   public abstract boolean isConnected();

   public abstract void refresh();

   public abstract void startUpdates();

   public abstract void stopUpdates();

   protected FixObserver updater = null;

   public abstract void addListener(FixObserver listener);

   public abstract void removeListener(FixObserver listener);

   /**
    * rebuildMenu(false) runs while loading is still false, so this dialog is made current before
    * selections are blocked.
    */
   public void showWaiting() {
      this.deleteAll();
      this.append("Warten...", ResourceLoader.getImage("hourglass.png"));
      this.rebuildMenu(false);
      this.loading = true;
   }

   @Override
   public void onCommand(Command cmd, Displayable disp) {
      if (cmd == GpsManagementDialog.selectCommand) {
         if (!this.loading) {
            int selected = this.getSelectedIndex();

            if (selected == this.connectIndex) {
               this.showWaiting();
               this.setPending(true);

               // The connect task goes through BackgroundExecutor.execute, while disconnect and
               // search go through submit with 123.
               BackgroundExecutor.execute(new GpsConnectTask(this));
            }

            if (selected == this.gpsItemIndex) {
               // no action for this entry
            }

            else if (selected == this.disconnectIndex) {
               this.showWaiting();

               BackgroundExecutor.submit(new GpsDisconnectTask(this), 123);
            } else if (selected == this.searchIndex) {
               this.showWaiting();
               this.setPending(true);

               BackgroundExecutor.submit(new GpsSearchTask(this), 123);
            } else if (selected == this.showDataIndex) {
               // The watch dialog is created on first use and reused afterwards; update is called
               // on every selection of this entry.
               if (this.watchDialog == null) {
                  this.watchDialog = new ManagedGpsWatchDialog(this);
               }

               this.watchDialog.update();
            }
         }
      } else {
         // Any command other than select, back included, hides the dialog.
         this.hide();
      }
   }

   /**
    * Does nothing while loading. With rebuild it clears the list and appends Verbinden when
    * disconnected, or Trennen and Zeige GPS Daten when connected, then Suche Geräte last, so the
    * indices are 0 and 1, or 0, 1 and 2. Without rebuild it only makes this dialog current.
    */
   private void rebuildMenu(boolean rebuild) {
      if (!this.loading) {
         if (rebuild) {
            this.deleteAll();

            this.connectIndex = -1;
            this.gpsItemIndex = -1;
            this.disconnectIndex = -1;
            this.searchIndex = -1;

            if (!this.isConnected()) {
               this.connectIndex = this.append("Verbinden",
                     ResourceLoader.getImage("open_gps.png"));
            } else {
               this.disconnectIndex = this.append("Trennen",
                     ResourceLoader.getImage("close_gps.png"));

               this.showDataIndex = this.append("Zeige GPS Daten",
                     ResourceLoader.getImage("gps.png"));
            }

            this.searchIndex = this.append("Suche Geräte",
                  ResourceLoader.getImage("search_gps.png"));
         }

         GuiMaster.getDisplay().setCurrent(this);
      }
   }

   /**
    * Clears pending, redraws the menu and starts forwarding location updates to this dialog
    * through updater.
    */
   public void showMenu() {
      this.setPending(false);
      this.rebuildMenu(true);

      this.addListener(this.updater);
   }

   @Override
   public abstract void hide();

   /**
    * Hides at most once per pending operation, since the flag is cleared before hide runs.
    */
   private void hideIfPending() {
      if (this.pending) {
         this.pending = false;
         this.hide();
      }
   }

   private void setPending(boolean pending) {
      this.pending = pending;
   }

   @Override
   public void onLocationChanged(LocationProvider gpsRecv, GpsUpdate gpsData) {
      if (gpsRecv != null) {
         switch (gpsRecv.getFixState()) {
         case 1:
            if (this.watchDialog != null && this.watchDialog.isActive()
                  && gpsData != null) {
               this.watchDialog.setLocation(gpsData);
            } else {
               this.hideIfPending();
            }
            break;

         case 2:
            this.hideIfPending();
            break;

         case 3:
            // The provider is stopped first, so the menu is redrawn after the stop.
            gpsRecv.stop();
            this.rebuildMenu(true);
            break;

         default:
            this.hideIfPending();
            break;
         }
      }
   }

   @Override
   public int getPriority() {
      return 1;
   }
}
