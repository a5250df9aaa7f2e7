/*
 * Connects location fixes, map-state changes, load progress and pointer and key input to the info
 * pane, tool bar, icon bar, scale bar and menu panel, all of which the constructor builds.
 * Location updates enter through onLocationChanged, which updates the info pane, may run the hold
 * countdown and then forwards the fix to the current map state. The map state reports back through
 * onMapStateChanged, which stores it, rescales the scale bar and shows or hides the track menu. A
 * press picks one target and may set skipNextClick, dragFlag or routeActive, and the matching
 * release reads and clears those flags. Only onMapStateChanged sets mapState, and the release,
 * key-release and hold paths use it directly.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import fendelor.nms.NmsSendDialog;
import fendelor.statistic.gui.StatisticManagementDialog;
import fendelor.statistic.gui.StatisticProperty;

/**
 * Map screen layer that dispatches touch, key, location and map-state events to the info pane,
 * tool bar, icon bar, scale bar and menu panel. The menu icons are static, so every instance shares them and
 * their selection and flag state.
 */
public class MapGuiLayer extends BaseScreen implements MenuActionTarget, MapListener, DisplayListener, MenuListener, DataListener, FixObserver, ResultHandler, StatusLogger
{
   /**
    * Track menu entries that addTrackMenuItems creates once and then re-adds to every later track
    * menu, so label changes made by setTrackRecording and setTrackOpen show in each menu. They
    * stay null until the first addTrackMenuItems call, and until then those two methods do
    * nothing.
    */
   protected static IconLoader resumeIcon, editIcon, openIcon, startIcon;
   /**
    * setTrackRecording(false) sets flag 2, when the start entry becomes "Stop Track", and
    * setTrackRecording(true) clears it.
    */
   protected static MenuItem trackIcon = new MenuItem(1, "trk.png", "TRACK",16, true);
   /**
    * Flag 2 is cleared when a press or the star or pound key closes the open tool bar. The next
    * release that leaves the menu panel closed sets it again.
    */
   public static MenuItem statIcon = new MenuItem(2, "stat.png", "STATISTIK",16, true);
   /**
    * showTrackMenu clears flag 2 on the 3D icon and hideTrackMenu sets it. Both hide the angle
    * icon. show3DMap sets flag 2 on the sensor icon after it opens the 3D location.
    */
   protected static MenuItem view3dIcon = new MenuItem(3,"3d.png","3D",16,true),
                             angleIcon = new MenuItem(4,"angle.png","NACHT",16,true),
                             sensorIcon = new MenuItem(5,"sensor.png","SENSOR",16,true);
   /**
    * hideTrackMenu shows the binoculars icon and showTrackMenu hides it. The position icon is
    * built with false as its last argument, unlike the other icons, and showTrackMenu uses its
    * flag 2 to mark a fix.
    */
   public static MenuItem binocularsIcon = new MenuItem(6,"binoculars.png","NACHT",16,true),
                          posIcon = new MenuItem(7,"pos.png","POS",16,false);

   private static MenuItem propertyIcon = new MenuItem(1, "e_prop.png", "IconProperty",16, true),
                           resetIcon = new MenuItem(2, "statistic_start.png", "IconReset",16, true);

   /**
    * Set when a press or the star or pound key closes the active tool bar. The next release that
    * leaves the menu panel closed reopens the tool bar and clears this again.
    */
   protected boolean routeActive;
   /**
    * StatisticToolBar action 1 creates this on first use and reuses it afterwards.
    */
   public StatisticProperty statisticProperty;
   /**
    * A positive value counts fix updates down before handleHold acts. A negative value counts down
    * to -16 before the bars close. setHoldCounter sets 16 and resetHoldCounter sets 0.
    */
   private int holdCounter;
   /**
    * Time in milliseconds of the last tap on the info area. 0 means the next tap cannot count as a
    * double tap.
    */
   private long lastClickTime;
   /**
    * Data of the main slot, saved when statistics mode turns on and restored when it turns off.
    */
   private TabBar savedMenu;
   /**
    * Map entry from the last full onMapStateChanged pass. A different entry forces the next pass
    * to run in full.
    */
   private MapEntry lastObject;
   /**
    * DelayedResetThread started when loading finishes. While this is non-null, onLoadProgress
    * starts no other one.
    */
   Thread thread;
   boolean finished;
   /**
    * Created by the first startTimerTask call. stopTimer cancels it but keeps the reference.
    */
   protected Timer timer;
   boolean loading;
   /**
    * Non-null while a GpsToggleTimerTask is pending. startTimerTask ignores calls while it is set.
    */
   protected GpsToggleTimerTask timerTask;
   /**
    * skipNextClick is set by a press that only opened a bar or the menu panel, so the release that
    * follows is ignored and clears the flag. dragFlag is set by a press handled inside the open,
    * unzoomed menu panel, so the release can test how far from the centre it ended.
    */
   protected boolean skipNextClick, dragFlag;
   /**
    * runNavCommand and getTrackLayer cast this to MapLayer2D when it is one, to reach the trail
    * and the crosshair.
    */
   protected MapState mapState;
   /**
    * Filled by loadKeyAssign. A key that maps to a nonzero value is consumed by onKeyPressed with
    * no further handling.
    */
   protected IntTransform keyAssign;
   /**
    * Map that was current when the 3D view opened. show2DMap tries it first when returning to 2D.
    */
   protected MapEntry activeObject;

   int state = 0;
   protected ToolBar toolBar = null;

   protected MapGuiLayer self = this;
   protected Vector pendingItems = new Vector();

   /**
    * onMenuAction compares against these five objects by identity, so only these instances trigger
    * their map actions.
    */
   protected MenuAction zoomInCommand = new MenuActions(this, 1, "Zoom(+)", "Zoom Richtung Details"),
                      zoomOutCommand = new MenuActions(this, 2, "Zoom(-)", "Zoom Richtung Übersicht"),
                      trackCommand = new MenuActions(this, 6, "Spur ein/aus", "Blendet die Spur ein bzw. wieder aus."),
                      crosshairCommand = new MenuActions(this, 9, "Fadenkreuz ein/aus", "Blendet das Fadenkreuz ein bzw. wieder aus."),
                      rotateCommand = new MenuActions(this, 10, "Karte drehen", "Karte um 90 oder 270 Grad drehen.");
   private StatisticManagementDialog statisticDialog = null;
   private long lastKeyTime = 0L;
   public InfoPane infoPane;
   protected TouchHandler touchHandler;
   protected ScaleBar scaleBar;
   /**
    * True only when the property "use NMS" reads "true". Any failure while reading leaves it
    * false. It decides whether menu slot 5 is shown.
    */
   protected boolean useNms;
   protected DrawableComponent iconBar;
   protected KeyHandler menuPanel;
   /**
    * Two-entry menu, "Speichern" and "Zurück", swapped into the main slot while statistics mode is
    * on.
    */
   private TabBar saveMenu;
   /** The canvas the map screen is shown on. */
   public LayerCanvas mapScreen = GuiMaster.getInstance().canvas;
   /** Mode of the angle icon, 0 to 2, passed to the map state. */
   protected int angleMode;
   /**
    * Points at this layer, which implements StatusLogger itself.
    */
   public StatusLogger statusLogger = this;

/**@brief Konstruktor für eine Instanz der Klasse MapGuiLayer
 */
   public MapGuiLayer() throws ClassNotFoundException, IllegalAccessException, InstantiationException, MessageException
   {
      // set size
      int height = getScreenHeight(), width = getScreenWidth();

      // Outside full-display mode, a positive BasePane size replaces the screen size for the menu
      // panel, for example BasePane.height 480 replaces the screen height, while 0 keeps it.
      if ( !GuiMaster.fullDisplay )
      {
         if ( BasePane.height > 0 )
            height = BasePane.height;
         if ( BasePane.width > 0 )
            width = BasePane.width;
      }

      // Create components
      infoPane = new InfoPane(this);
      touchHandler = new TouchHandler(this);
      scaleBar = new ScaleBar(this);

      try
      {
         // If reading the property throws, the error is logged and useNms keeps its default of
         // false.
         String value = PropertyManager.getInstance().getProperty("use NMS");
         useNms = value != null && "true".equals(value);
      }
      catch ( Exception e )
      {
         Log.error("0047 Edit Property \"@\" failed!", new String[]{"use NMS"}, e);
      }
      self = this;

      // This layer serves as both the owner and the screen of the tool bar. Statistics stay
      // stopped until a track starts or the tool bar's action 2 starts them.
      toolBar = new StatisticToolBar(this, this);
      toolBar.getStatisticManager().stop();

      // The order of this array fixes the order of the icons in the icon bar.
      MenuItem[] mi =
            {sensorIcon, angleIcon, trackIcon, statIcon, binocularsIcon, view3dIcon, posIcon};

      iconBar = new MapCommandListener(this, mi, 16);
      // The menu panel gets the size worked out above, not the raw screen size.
      menuPanel = new MapKeyHandler(this, width, height);
      // This must run after menuPanel is created, because it shows or hides its menu slot 5.
      updateNmsMenu();

      // Menu item 2 stays hidden until onMapStateChanged or showTrackMenu shows it again.
      menuPanel.hideMenuItem(2, 1);
      infoPane.setInfoText("ape@map 1.2.7");
      saveMenu = new MenuResultHandler(this);
      saveMenu.addItemWithGap(new IconLoader(IconLoader.load("file.png"), "Speichern", null), 0);
      saveMenu.addItemWithGap(new IconLoader(IconLoader.load("exit.png"), "Zurück", null), 0);
      // Registers the finished layer with the application context, after every component exists.
      AppContext.register(this);
   }

   protected void startTimerTask(int state, int delay)
   {
      // A period of 0 is passed for a task with no repeat period.
      startTimerTask(state, delay, 0);
   }

   /**
    * The timer and the task are created lazily. While a task exists, further calls are ignored, so
    * the first state, delay and period stay in effect until stopTimerTask or stopTimer clears the
    * task.
    */
   protected void startTimerTask(int state, int delay, int period)
   {
      if ( timer == null )
         timer = new Timer();
      if ( timerTask == null )
         timerTask = new GpsToggleTimerTask(this, state, delay, period);
   }

   /**
    * Returns true only when a task was pending and the timer exists. The task is then cancelled,
    * dropped and the screen refreshed. Every pointer and key release calls this.
    */
   protected boolean stopTimerTask()
   {
      boolean flag = false;
      if ( timerTask != null && timer != null )
      {
         timerTask.cancel();
         timerTask = null;
         refresh();
         flag = true;
      }
      return flag;
   }

   @Override
   public void setEnabled(boolean isEnabled)
   {
      // Fails with a NullPointerException if called before onMapStateChanged has set mapState.
      mapState.setEnabled(isEnabled);
   }

   @Override
   public void setStatisticsMode(boolean active)
   {
      // Swaps what the main slot of the menu panel holds. Turning the mode on saves the current
      // data and puts saveMenu in its place. Turning it off restores the saved data only when some
      // was saved and it differs from what the slot now holds, and it also shows NMS slot 5 again
      // when NMS is in use.
      MenuItem item = getMapPanel().getMainSlot();
      if ( active )
      {
         savedMenu = (TabBar) item.getData();
         menuPanel.setTrackMode(true);
         item.setData(saveMenu);
      }
      else if ( savedMenu != null && savedMenu != item.getData() )
      {
         menuPanel.setTrackMode(false);
         if ( useNms )
            menuPanel.showMenuItem(5, 1);
         item.setData(savedMenu);
      }
   }

   /**
    * Used for maps without flag 0x10. It shows the track, statistics, 3D and position icons, hides
    * the others and clears the 3D icon's flag 2. It makes the five track entries available and
    * shows menu items 4 and 2.
    */
   private void showTrackMenu()
   {
      trackIcon.setShown(true);
      statIcon.setShown(true);
      view3dIcon.setShown(true);
      posIcon.setShown(true);
      view3dIcon.clearFlag(2);
      angleIcon.setShown(false);
      sensorIcon.setShown(false);
      binocularsIcon.setShown(false);
      iconBar.refresh();

      TabBar tabs = (TabBar) menuPanel.getTrackSlot().getData();
      selectTab(tabs, "Track Verwaltung", true);
      selectTab(tabs, "Start Track", true);
      selectTab(tabs, "Stop Track", true);
      selectTab(tabs, "Track zeichnen", true);
      selectTab(tabs, "Track fortsetzen", true);
      tabs.layoutItems();
      menuPanel.showMenuItem(4, 1);
      menuPanel.showMenuItem(2, 1);
      // With a fix, the position icon gets flag 2 unless it already carries flag 64. Without a
      // fix, both flags are cleared.
      if ( mapState.hasFix() )
      {
         if ( !posIcon.hasFlag(64))
            posIcon.setFlag(2);
      }
      else
      {
         posIcon.clearFlag(2);
         posIcon.clearFlag(64);
      }
   }

   /**
    * The start entry carries "Start Track" or "Stop Track", so only one of the two labels is found;
    * a label that is not in the menu is passed over.
    */
   private static void selectTab(TabBar tabs, String label, boolean selected)
   {
      // A missing label gives null and is passed over.
      IconLoader tab = tabs.findTab(label);
      if ( tab != null )
         tab.setAvailable(selected);
   }

   /**
    * Used for maps with flag 0x10. It hides the track and statistics icons and shows sensor,
    * binoculars, position and 3D, with the 3D icon's flag 2 set. It clears the menu, hides item 4,
    * makes the track entries unavailable and empties and disables the info pane.
    */
   private void hideTrackMenu()
   {
      statIcon.setShown(false);
      view3dIcon.setShown(true);
      view3dIcon.setFlag(2);
      trackIcon.setShown(false);
      posIcon.setShown(true);
      angleIcon.setShown(false);
      sensorIcon.setShown(true);
      binocularsIcon.setShown(true);
      iconBar.refresh();
      menuPanel.clearMenu();
      menuPanel.hideMenuItem(4, 1);
      TabBar tabs = (TabBar) menuPanel.getTrackSlot().getData();
      selectTab(tabs, "Track Verwaltung", false);
      selectTab(tabs, "Start Track", false);
      selectTab(tabs, "Stop Track", false);
      selectTab(tabs, "Track zeichnen", false);
      selectTab(tabs, "Track fortsetzen", false);
      tabs.layoutItems();
      infoPane.clearInfo();
      infoPane.setInfoEnabled(false);

      try
      {
         // Level 0 is passed for the current map here. A failure is only logged, so the menu
         // changes above are kept.
         scaleBar.updateScale(mapState.getCurrentMap(), 0, mapState.getPosition());
      }
      catch ( Exception e )
      {
         Log.error("setScale", e);
      }
   }

   /**
    * Returns true without opening anything when 3D cannot be used or the perspective property is
    * 1; the 2D view is then redrawn with the screen kept on. Returns false when reading these
    * settings throws, for example when SdkVersion is missing and parseInt fails, or when the
    * display format is 2. Otherwise it opens the current map in 3D and returns what openLocation
    * reports.
    */
   public boolean show3DMap()
   {
      boolean ok = false;
      try
      {
         // For example, SdkVersion "7" counts as old, and so does a display narrower or lower than
         // 270.
         boolean oldSdk = Integer.parseInt(AppContext.getInstance().getProperty("SdkVersion")) <= 7;
         boolean smallScreen = DisplayManager.instance.display.getWidth() < 270 || DisplayManager.instance.display.getHeight() < 270;

         // Ohne 3D-Unterstuetzung (alte SDK, kleine Aufloesung, keine VFP) oder bei gewaehlter Perspektive
         // wird keine 3D Karte geoeffnet
         if ( oldSdk || smallScreen || !DeviceInfo.hasCpuFeature("vfp")
               || PropertyManager.getInstance().getPropertyInt("perspective") == 1 )
         {
            GuiMaster.keepScreenOn = true;
            GuiMaster.getInstance().drawBackground();
            mapState.refresh();
            return true;
         }
      }
      catch ( Exception e )
      {
         return ok;
      }

      // Cleared before the 3D map opens, and also on the sensor-format refusal below.
      GuiMaster.keepScreenOn = false;
      try{
         if (PropertyManager.getInstance().getPropertyInt("disp.format") == 2) {
            Dialogs.showInfo("Info - ", "Die 3D Karte kann nur mit der Displayausrichtung Hoch oder Quer verwendet werden jedoch nicht mit Sensor.");
            return ok;
         }
      }catch( Exception e) {
         e.printStackTrace();
      }

      activeObject = mapState.getCurrentMap();
      ok = AppContext.getInstance().openLocation(activeObject, mapState.getPosition(), true);
      sensorIcon.setFlag(2);
      return ok;
   }


   /**
    * Acts only when the map is unlocked and the current map has flag 0x10. It tries the active
    * object if it covers the position and lacks 0x10, then the first nearby result of layer set 3
    * without 0x10, then the active object without a position, and finally the default view. Always
    * returns true.
    */
   protected boolean show2DMap()
   {
      if( (!mapState.isLocked()) && ((mapState.getCurrentMap().flags & 0x10) != 0 ))
      {
         try
         {
            if (activeObject != null && activeObject.contains(mapState.getPosition()) && (activeObject.flags & 0x10) == 0)
            {
               AppContext.getInstance().openLocation(activeObject, mapState.getPosition(), false);
               return true;
            }
            // Results are checked in the order select returns them, and the first one without flag
            // 0x10 is opened at the current position.
            MapEntry[] results = RouteLayers.select(RouteLayers.getMaps(3), mapState.getPosition());
            if (results != null && results.length > 0)
            {
               for ( int i = 0; i < results.length; i++ )
               {
                  if (( results[i].flags & 0x10) == 0 )
                  {
                     AppContext.getInstance().openLocation(results[i], mapState.getPosition(), false);
                     return true;
                  }
               }
            }

            if (activeObject != null )
            {
               AppContext.getInstance().openLocation(activeObject, null, false);
               return true;
            }
         }
         catch ( Exception e )
         {
            // Any exception here ends in showDefault below.
            e.printStackTrace();
         }
         AppContext.getInstance().showDefault();
      }
      else
      {
         // When the map is locked, or the current map lacks flag 0x10, the screen is simply
         // redrawn.
         GuiMaster.keepScreenOn = false;
         mapState.refresh();
      }

      return true;
   }

   @Override
   public void showInfo(String infoText, int line)
   {
      infoPane.showInfo(infoText, line);
   }

   @Override
   public void setInfoLines(String text, int progress, boolean refresh)
   {
      infoPane.setInfoLines(text, progress, refresh);
   }

   @Override
   public void setPosition(GeoPosition position)
   {
      // The info pane and the tool bar are updated before the whole layer is repainted.
      infoPane.setPosition(position);
      toolBar.redraw();
      refresh();
   }

   @Override
   public void onStart()
   {
      super.onStart();
      // Registers through self, which the constructor sets to this, so this layer receives
      // onLocationChanged.
      LocationProvider.instance.addListener(self);
   }

   @Override
   public void setInfoEnabled(boolean enabled)
   {
      infoPane.setInfoEnabled(enabled);
   }

   @Override
   public boolean isInfoEnabled()
   {
      return infoPane.isInfoEnabled();
   }

   public void loadKeyAssign()
   {
      // When the attribute is absent, the previous keyAssign is kept.
      Object obj = AppContext.getAttribute("KeyAssign");

      if ( obj != null )
         keyAssign = (IntTransform) obj;
   }

   public void setZoom(int level)
   {
      menuPanel.setZoomLevel(level);
   }

   /**
    * Every component gets the full current screen size. The menu panel and the icon bar are closed
    * so that nothing stays open at the old size.
    */
   @Override
   public void onResize()
   {
      int width = getScreenWidth(), height = getScreenHeight();
      touchHandler.resize(width, height);
      infoPane.setSize(width, height);
      scaleBar.setSize(width, height);
      menuPanel.setSize(width, height);
      menuPanel.setActive(false);
      iconBar.setSize(width, height);
      iconBar.setOpen(false);
      toolBar.resize(width, height);
   }

   @Override
   public int getMode()
   {
      // The icon bar height is returned as the mode. onMapStateChanged also passes it to the map
      // state as its scale.
      return iconBar.getBarHeight();
   }

   @Override
   public void onEvent(int eventType, Object eventData)
   {
      // Event 1 with a hidden Track switches the entries to "Schließe Track" and "Edit Track".
      // Event 2 switches them back to "Track öffnen" and "Track zeichnen". The tool bar menu is
      // refreshed only while the GUI runs and the touch handler mode is not 0.
      switch ( eventType )
      {
         case 1:
            if ( eventData instanceof Track && !((Track) eventData).isVisible() )
            {
               setTrackOpen(false);
               if ( GuiMaster.running )
               {
                  toolBar.getStatisticManager().refresh();
                  if ( touchHandler.mode != 0 )
                     toolBar.updateMenu(touchHandler.mode);
               }
            }
            break;

         case 2:
            setTrackOpen(true);
            if ( touchHandler.mode != 0 && GuiMaster.running )
            {
               toolBar.getStatisticManager().refresh();
               toolBar.updateMenu(touchHandler.mode);
            }
            break;

         default:
            break;
      }
   }

   /**
    * Returns null for every command; the five navigation commands run their map action.
    */
   @Override
   public Object onMenuAction(MenuAction cmd)
   {
      Object obj = null;

      if ( (cmd == zoomInCommand) ||
           (cmd == zoomOutCommand) ||
           (cmd == trackCommand) ||
           (cmd == crosshairCommand) ||
           (cmd == rotateCommand) )
      {
         runNavCommand(cmd);
      }

      return obj;
   }

   /**
    * Zoom in, zoom out, trail on/off, crosshair on/off, and turning the map by 90 or 270 degrees.
    */
   private void runNavCommand(MenuAction cmd)
   {
      // Null when the map state is not a 2D layer, so the trail and crosshair commands then do
      // nothing, while zoom and rotation still run.
      MapLayer2D layer = mapState instanceof MapLayer2D ? (MapLayer2D) mapState : null;
      try
      {
         if ( cmd == zoomInCommand )
            zoomIn();
         else if ( cmd == zoomOutCommand )
            zoomOut();
         else if ( cmd == trackCommand && layer != null && layer.routeRenderer != null )
            layer.routeRenderer.setVisible(!layer.routeRenderer.isVisible());
         else if ( cmd == crosshairCommand && layer != null && layer.reticle != null )
            setEnabled(!layer.reticle.isVisible());
         else if ( cmd == rotateCommand )
         {
            // upright, turned by 90 degrees to the left (transform 5) and to the right (transform 6) in turn
            int mode = CompassSensor.getRotationMode();
            // Steps through 0, 5, 6 and back to 0. Any other mode goes to 0.
            CompassSensor.setRotationMode(mode == 0 ? 5 : mode == 5 ? 6 : 0);
         }
      }
      catch ( InterruptedException e )
      {
         Log.error(cmd.getLabel(), e);
      }
      if ( mapState != null )
         mapState.refresh();
      refresh();
   }

   @Override
   public void onResult(Object param)
   {
      // Compared by reference, so param must be the very string object stored as entry data. The
      // entries created in this class store the same string literals that are tested here.
      if ( param == "Start Track" )
      {
         // Starting a track also starts the statistics if they are not running. A failure there is
         // only logged, and the method returns before the other cases.
         AppContext.getInstance().getTrackManager().startTrack();
         try
         {
            if ( ! toolBar.getStatisticManager().isRunning() )
               toolBar.getStatisticManager().start();
         }
         catch ( Exception e )
         {
            Log.error("StatisticProvider failed by start/stopping!", e);
         }
         return;
      }

      if ( param == "Stop Track" )
      {
         // Stopping runs on its own TrackStopTask thread, with the message it logs on failure.
         new TrackStopTask(this, "0093 Stop track failed!").start();
      }
      else if ( param == "Edit Track" )
      {
         AppContext.getInstance().getTrackManager().editTrack();
      }
      else if ( param == "Track öffnen" )
      {
         AppContext.getInstance().getTrackManager().openTrack();
      }
      else if ( param == "Schließe Track")
      {
         AppContext.getInstance().getTrackManager().closeTrack();
         // After closing, the entries return to "Track öffnen" and "Track zeichnen".
         setTrackOpen(true);
      }
      else if ( param == "Track fortsetzen" )
      {
         AppContext.getInstance().getTrackManager().resumeTrack();
      }
      else if ( param == "Track zeichnen" )
      {
         AppContext.getInstance().getTrackManager().drawTrack();
      }
   }

   @Override
   public void onDeactivate()
   {
      // Leaving the screen closes the menu panel and the icon bar and drops a pending drag, so a
      // later release does not act on them.
      menuPanel.setActive(false);
      iconBar.setOpen(false);
      dragFlag = false;
      refresh();
   }

   public void setTrackRecording(boolean recording)
   {
      // true sets the start entry to "Start Track", enables resume, clears the track icon's flag 2
      // and turns satellite mode off. false sets "Stop Track", disables resume, updates the
      // browser's track state, sets the flag and turns satellite mode on. addTrackMenuItems
      // creates resumeIcon before startIcon, so it is set whenever startIcon is.
      if ( startIcon != null )
      {
         if ( recording )
         {
            startIcon.setLabel("Start Track");
            startIcon.setIcon(IconLoader.load("record_track.png"));
            startIcon.setData("Start Track");
            resumeIcon.setAvailable(true);
            trackIcon.clearFlag(2);
            infoPane.setSatelliteMode(false);
         }
         else
         {
            startIcon.setLabel("Stop Track");
            startIcon.setIcon(IconLoader.load("stop_track.png"));
            startIcon.setData("Stop Track");
            resumeIcon.setAvailable(false);
            NavBrowser.instance.updateTrackState();
            trackIcon.setFlag(2);
            infoPane.setSatelliteMode(true);
         }
         AppContext.getInstance().getTabBar().relayout();
      }
   }

   public static void setTrackOpen(boolean open)
   {
      // Static because the entries are shared. Each call changes both the label and the data, so
      // onResult receives the label now shown.
      if ( openIcon != null )
      {
         if ( open )
         {
            openIcon.setLabel("Track öffnen");
            openIcon.setIcon(IconLoader.load("track.png"));
            openIcon.setData("Track öffnen");
            editIcon.setLabel("Track zeichnen");
            editIcon.setData("Track zeichnen");
         }
         else
         {
            openIcon.setLabel("Schließe Track");
            openIcon.setIcon(IconLoader.load("close_track.png"));
            openIcon.setData("Schließe Track");
            editIcon.setLabel("Edit Track");
            editIcon.setData("Edit Track");
         }
         AppContext.getInstance().getTabBar().relayout();
      }
   }

   /**
    * Only while the map state shows a map. Values 1 to 99 show the percentage, for example 42 gives
    * "Lade Kartenteil(42%)". A value of 0 or 100 and above counts as finished, and 100 and above
    * is shown as 99%.
    */
   @Override
   public void onLoadProgress(int percent)
   {
      // Progress arriving while no map is shown is ignored entirely.
      if ( mapState != null && mapState.hasMap() )
      {
         if ( percent < 100 && percent != 0 )
         {
            loading = true;
            infoPane.showInfo("Lade Kartenteil(" + percent + "%)", 1);
         }
         else
         {
            finished = true;
            loading = false;
            if ( percent >= 100 )
               infoPane.showInfo("Lade Kartenteil(99%)", 1);

            // The reset thread is started only once, on the first finished report while thread is
            // null.
            if ( thread == null )
            {
               thread = new DelayedResetThread(this);
               thread.start();
            }
         }
      }
   }

   @Override
   public String getTitle()
   {
      return null;
   }

   @Override
   public String getSubtitle()
   {
      return null;
   }

   @Override
   public int getIconIndex()
   {
      return 0;
   }

   public void updateNmsMenu()
   {
      // Slot 5 gets an NmsMenuHandler tab bar the first time and keeps it afterwards. Each call
      // rebuilds the entries: enabled and visible messages from getMessages(256), "Hilferuf
      // erstellen" when no tab is selected, then "Position versenden" and "NMS Verwaltung".
      if ( useNms )
      {
         menuPanel.showMenuItem(5, 1);
         TabBar tabBar = (TabBar) menuPanel.getMenuItemAt(5).getData();
         if ( tabBar == null )
         {
            tabBar = new NmsMenuHandler(this);
            menuPanel.getMenuItemAt(5).setData(tabBar);
         }

         try
         {
            NmsMessage[] msgs = NmsMessage.getMessages(256);

            // The bar is reset only when it has a selected tab.
            if ( tabBar.getSelectedIndex() != -1 )
               tabBar.reset();

            if ( msgs != null )
            {
               for (int i = 0; i < msgs.length; i++)
               {
                  if ( msgs[i].isEnabled() && msgs[i].isVisible() )
                     tabBar.addTab(ResourceLoader.loadImage("a_enms.png"), msgs[i].getTitle(), msgs[i]);
               }
            }
            if ( tabBar.getSelectedIndex() == -1 )
               tabBar.addTab(ResourceLoader.loadImage("a_enms.png"), "Hilferuf erstellen", null);

            tabBar.addTab(ResourceLoader.loadImage("a_nms.png"), "Position versenden", null);
            tabBar.addTab(ResourceLoader.loadImage("file.png"), "NMS Verwaltung", null);
         }
         catch ( Exception e )
         {
            Log.error("NMS not found!", e);
         }
         tabBar.layoutItems();
      }
      else
         menuPanel.hideMenuItem(5, 1);
   }

   protected void showNmsDialog(GeoPosition pos)
   {
      NmsSendDialog dlg = NmsSendDialog.showAt(new MapSendCallback(this), pos);
      dlg.refresh();
   }

   public void addTrackMenuItems(TabBar menu)
   {
      // The track slot now shows this menu. The entries below are added in the order open, edit,
      // resume, start.
      menuPanel.getTrackSlot().setData(menu);

      // The first call creates each entry with this layer as its handler and the label as its
      // data. Later calls re-add the same shared objects instead of new ones.
      if ( openIcon == null )
         openIcon = (IconLoader) menu.addProperty("Track öffnen", "track.png", this, "Track öffnen");
      else
         menu.addEntry(openIcon);

      if ( editIcon == null )
         editIcon = (IconLoader) menu.addProperty("Track zeichnen", "edit_track.png", this, "Track zeichnen");
      else
         menu.addEntry(editIcon);

      if ( resumeIcon == null )
         resumeIcon = (IconLoader) menu.addProperty("Track fortsetzen", "open_track.png", this, "Track fortsetzen");
      else
         menu.addEntry(resumeIcon);

      if ( startIcon == null )
         startIcon = (IconLoader) menu.addProperty("Start Track", "record_track.png", this, "Start Track");
      else
         menu.addEntry(startIcon);

      menu.relayout();
   }

   public KeyHandler getMapPanel()
   {
      // getMapPanel and getScreen both return the same menu panel.
      return menuPanel;
   }

   /** The menu panel, with the bars the app fills. */
   public KeyHandler getScreen()
   {
      return menuPanel;
   }

   public LayerCanvas getMainScreen()
   {
      return mapScreen;
   }

   /** Puts the map screen's controls on the canvas, laid out for its size. */
   public void init()
   {
      loadKeyAssign();
      onResize();
      activate();
   }

   /** The trail of the 2D map (the recorded track), or null without a 2D map. */
   TrackRenderer getTrackLayer()
   {
      return mapState instanceof MapLayer2D ? ((MapLayer2D) mapState).routeRenderer : null;
   }

   /** Starts or stops the statistics of the tool bar; a failure is only logged. */
   void setStatisticsRunning(boolean run)
   {
      try
      {
         if ( run && !toolBar.getStatisticManager().isRunning() )
            toolBar.getStatisticManager().start();
         else if ( !run )
            toolBar.getStatisticManager().stop();
      }
      catch ( Exception e )
      {
         Log.error("StatisticProvider failed by start/stopping!", e);
      }
   }

   /** Shows the position's details, with its altitude from the height data. */
   public void showPositionInfo(GeoPosition pos)
   {
      if ( pos != null )
         BackgroundExecutor.execute(new PositionInfoTask(this, pos, ""));
   }

   /**
    * Menu item 2 is always shown and load progress is reset to 0, which takes the finished path.
    * The remaining work runs only when the state or the object changed, or when the view is kept
    * (a switch within the shown map, such as a zoom).
    */
   @Override
   public void onMapStateChanged(MapState state, boolean keepView)
   {
      // The current map is read before the guard below, so it can be compared with lastObject.
      MapEntry obj = state.getCurrentMap();

      menuPanel.showMenuItem(2,1);
      // A progress of 0 takes the finished path of onLoadProgress.
      onLoadProgress(0);
      if ( mapState != state || lastObject != obj || keepView )
      {
         mapState = state;
         // The icon bar height is passed as the scale, the same value getMode returns.
         mapState.setScale(iconBar.getBarHeight());
         if ( obj != null )
         {
            // Level 1 is passed with the new map, unlike hideTrackMenu, which uses 0.
            scaleBar.updateScale(obj, 1, mapState.getPosition());

            RouteLayers rc = null;
            if ( obj instanceof RouteLayers )
               rc = (RouteLayers) obj;

            // For a route layer whose view changes, this layer receives fetch progress when the
            // layer has flag 4 or 0x10. Otherwise an existing fetcher's listener is cleared.
            if ( ((rc != null) && !keepView) )
            {
               if ( (rc.flags & 4) != 0 || (rc.flags & 0x10) != 0 )
               {
                  HttpFetcher.getInstance().setListener(this);
               }
               else if (HttpFetcher.instance != null)
               {
                  HttpFetcher.getInstance().setListener(null);
               }
            }

            // When the view is kept, the track menu and the active object are left unchanged.
            if ( !keepView )
            {
               if ( (obj.flags & 0x10) != 0 )
               {
                  hideTrackMenu();
               }
               else
               {
                  showTrackMenu();
               }
               menuPanel.setActiveObject(obj);
            }

            if ( rc != null )
            {
               // For example, 5 layers at index 1 give an offset of 3.
               menuPanel.setLevels(rc.getSize() - rc.getIndex() - 1);
            }
            // The icon bar is closed and lastObject updated only when there is a current map.
            iconBar.setOpen(false);
            lastObject = obj;
         }
      }
   }

   public void resetHoldCounter()
   {
      holdCounter = 0;
   }

   public void setHoldCounter()
   {
      holdCounter = 16;
   }

   /**
    * Returns false while a positive count remains, so after setHoldCounter the first 16 calls
    * return false. From 0, while there is no fix or a bar is open, 16 more calls count down to -16
    * and the 17th closes both bars, resets the counter and re-enables the map state if it is
    * routing.
    */
   public boolean handleHold()
   {
      boolean ret = false;
      if ( holdCounter > 0 )
         --holdCounter;
      else
      {
         if ( (mapState != null && !mapState.hasFix()) || menuPanel.isActive() || iconBar.isActive() )
         {
            if ( holdCounter > -16 )
               --holdCounter;
            else
            {
               iconBar.setOpen(false);
               menuPanel.setActive(false);
               resetHoldCounter();
               if ( mapState.isRouting() )
                  setEnabled(true);
            }
         }
         ret = true;
      }

      return ret;
   }

   @Override
   public void onLocationChanged(LocationProvider provider, GpsUpdate update)
   {
      boolean held = false;
      if ( provider != null )
      {
         int fixState = provider.getFixState();
         // Computed before the switch, so the info pane gets the update even when the fix is not
         // forwarded.
         boolean needsUpdate = infoPane.updateSelection(fixState, update) || toolBar.isActive();

         switch ( fixState )
         {
            // In fix state 1, the update reaches the map state only when handleHold returns true
            // or the layer is blocked.
            case 1:
               held = handleHold();
               if ( !held && !isBlocked() )
                  return;
               break;
            default:
               break;
         }

         // All other fix states reach the map state unconditionally.
         mapState.onLocationChanged(provider, update);
         // The screen is repainted only when the info pane selection changed, the tool bar is
         // open, or the hold was handled.
         if ( needsUpdate || held )
            refresh();
      }
   }

   @Override
   public int getSpecialKind()
   {
      return 0;
   }

   @Override
   public String toString()
   {
      return "GuiLayer";
   }

   public void setLevel(int level)
   {
      mapState.selectLayer(level);
   }

   public void zoomIn()
   {
      mapState.zoomIn();
   }

   /**
    * May block while the map state switches to a coarser map, so it is called from ZoomTask rather
    * than from the event thread.
    */
   public void zoomOut() throws InterruptedException
   {
      mapState.zoomOut();
   }

   @Override
   public void onScroll(int offset)
   {
      // The scroll offset is used directly as the menu panel's level offset.
      menuPanel.setLevels(offset);
   }

   /**
    * With the menu panel closed, hits are tested in this order: info pane, tool bar, touch handler,
    * icon bar, info area, and the scale bar's hit test. Returns false when nothing handled the press, which
    * also closes the view and the bar.
    */
   @Override
   public boolean onPointerPressed(int x, int y)
   {
      boolean ret = true;
      // Every press restarts the hold countdown from 0.
      resetHoldCounter();

      if ( !menuPanel.isActive() )
      {
         // A press the info pane handles needs no further work here.
         if ( infoPane.handlePointer(x, y) )
         {
         }
         else if ( toolBar.containsPoint(x, y) )
         {
            // A press on a closed tool bar only opens it. Once it is open, presses are passed to
            // it.
            if ( !toolBar.isActive() )
               toolBar.setOpen(true);
            else
               toolBar.handlePress(x, y);
         }
         else if ( touchHandler.handlePress(x, y) )
         {
            // The open tool bar is closed and routeActive set, so the release can reopen it. The
            // icon bar and menu panel open, and skipNextClick makes the release ignored.
            DrawUtil.reset();
            if (toolBar.isActive())
            {
               toolBar.setOpen(false);
               toolBar.close();
               routeActive = true;
               statIcon.clearFlag(2);
            }
            menuPanel.beginMove();
            iconBar.setOpen(true);
            menuPanel.setActive(true);
            skipNextClick = true;
         }

         // Delegate event to component
         else if ( iconBar.containsPoint(x, y) )
         {
            if ( !iconBar.isActive() )
            {
               DrawUtil.reset();
               iconBar.setOpen(true);
               skipNextClick = true;
            }
            else
               iconBar.handlePress(x, y);
         }

         // Gps Timer Event auslösen
         else if ( infoPane.isInsideBounds(x, y) )
         {
            if ( !iconBar.isActive() )
            {
               long msTime = System.currentTimeMillis();
               long diff = msTime - lastClickTime;
               // For example, taps at 1000 ms and 2200 ms differ by 1200, less than 1500, so the
               // second tap counts as a double tap. Resetting to 0 makes a third tap start a new
               // pair.
               if ( diff < 1500 )
               {
                  setEnabled(true);
                  lastClickTime = 0;
               }
               else
               {
                  DrawUtil.reset();
                  lastClickTime = msTime;
                  GpsUpdate u = infoPane.getSelectedPoint();
                  String counter = (u != null) ? "\nSatelliten " + u.getSatelliteCount() : null;
                  // The selected point's position is used only with a fix, or when there is no map
                  // state yet. pos is non-null only when u is, so counter is set when the dialog
                  // below uses it.
                  GeoPosition pos = (u != null && (mapState == null || mapState.hasFix())) ? u.getPosition() : null;
                  if ( pos != null )
                  {
                     Dialogs.showInfo("Positionsinfos:", pos.getDescription() + counter );
                  }

                  // Zeige Position in Popup
                  if ( mapState != null && pos == null )
                  {
                     // Without such a point, the map position is looked up in the background, with
                     // the satellite count added when it is known.
                     pos = mapState.getPosition();
                     String add = (counter != null) ? counter : "";
                     if ( pos != null )
                     {
                        BackgroundExecutor.execute(new PositionInfoTask(this, pos, add));
                     }
                  }

                  try
                  {
                     if (mapState != null)
                        mapState.locate(null);
                  }
                  catch (Exception e)
                  {
                     Log.error("Positionsinfos", e);
                  }

                  // Arms a task with state 1000 and delay 750. The matching release cancels it
                  // through stopTimerTask.
                  startTimerTask(1000, 750);
               }
            }
         }

         // Delegate event to scaleBar
         else
         {
            // A nonzero hit is a zoom direction. ZoomTask runs it off this thread, zooming in for
            // negative values and out otherwise.
            int zoom = scaleBar.hitTest(x, y);
            if ( zoom != 0 && mapState != null && mapState.hasMap() )
            {
               DrawUtil.reset();
               new ZoomTask(this, "Befehle/Tasten", zoom).start();
            }
            else
            {
               // Nothing handled the press, so ret becomes false and the cleanup below runs.
               if ( iconBar.isActive() )
                  iconBar.setOpen(false);
               ret = false;
            }
         }
      }
      else
      {
         // Delegate event to component
         if ( iconBar.containsPoint(x, y) )
         {
            DrawUtil.reset();
            if ( iconBar.isActive() )
            {
               iconBar.handlePress(x, y);
               menuPanel.setActive(false);
            }
            else
            {
               iconBar.setOpen(true);
               skipNextClick = true;
            }
         }
         else if ( toolBar.containsPoint(x, y) )
         {
            if ( !toolBar.isActive() )
               toolBar.setOpen(true);
            else
               toolBar.handlePress(x, y);
         }
         else
         {
            iconBar.setOpen(false);
            // A press the panel handles closes a zoomed panel. Otherwise dragFlag is set so the
            // release can test where it ended.
            if ( menuPanel.handlePress(x, y) )
            {
               if ( menuPanel.isZoomed() )
               {
                  menuPanel.setActive(false);
               }
               else
               {
                  dragFlag = true;
               }
            }
         }
      }

      if ( !ret )
      {
         menuPanel.setActive(false);
         iconBar.setOpen(false);

         if ( infoPane.hasLineAt(1) )
         {
            infoPane.showInfo(null, 1);
         }
      }
      refresh();
      return ret;
   }

   @Override
   public boolean onPointerReleased(int x, int y)
   {
      // Any release cancels the pending timer task and resets the info pane to the map position.
      stopTimerTask();
      infoPane.setPosition(mapState.getPosition());
      boolean ret = true;

      if ( !skipNextClick )
      {
         if ( toolBar.isActive() && toolBar.handleRelease(x, y) )
            ret = true;

         // Delegate event to component
         else if ( iconBar.isActive() )
         {
            // The icon bar stays open when it handled the release and closes otherwise.
            if ( !iconBar.handleRelease(x, y) )
               iconBar.setOpen(false);
            else
               iconBar.setOpen(true);
            ret = true;
         }

         // Delegate event to component
         else if ( menuPanel.isActive() )
         {
            if ( dragFlag )
            {
               dragFlag = false;
               // A drag that ends within 36 of the view centre, measured by GeoMath.squaredDistance,
               // closes the menu panel instead of handling the release.
               if ( 36 > GeoMath.squaredDistance(x, y, BasePane.centerX, BasePane.centerY) )
               {
                  menuPanel.setActive(false);
               }
               else
               {
                  menuPanel.handleRelease(x, y);
               }
            }
            else if ( menuPanel.handleRelease(x, y) )
            {
               menuPanel.setActive(false);
            }
            ret = true;
         }

         else
            ret = false;

         // Also runs when nothing handled the release, so the tool bar comes back once the menu
         // panel is closed.
         if ( (routeActive == true) && (!menuPanel.isActive()) )
         {
            toolBar.setOpen(true);
            toolBar.reopen();
            routeActive = false;
            statIcon.setFlag(2);
         }
         refresh();
      }
      else
      {
         // The release that follows an opening press is dropped and reported as not handled.
         skipNextClick = false;
         ret = false;
      }

      return ret;
   }

   @Override
   public boolean onPointerDragged(int x, int y)
   {
      boolean ret = false;
      // Avoids misinterpretation
      int distance = GeoMath.squaredDistance(BasePane.centerX, BasePane.centerY, x, y);
      // The tool bar's open state is read before the branches, so only one of them runs.
      boolean isActive = toolBar.isActive();

      // Beyond a distance of 2500 from the centre, and not near an edge, the open menu panel is
      // closed unless it is dragging.
      if ( distance > 2500 && !isActive && !menuPanel.isNearEdge(x, y) )
      {
         if ( !menuPanel.dragging )
            menuPanel.setActive(false);
         dragFlag = false;
      }
      else if ( isActive )
      {
         // With the tool bar open, only drags inside it are passed on and reported as handled.
         if ( toolBar.containsPoint(x, y) )
         {
            toolBar.handleDrag(x, y);
            ret = true;
         }
      }
      else if ( iconBar.isActive() )
         if ( iconBar.containsPoint(x, y) )
            ret = true;

      return ret;
   }

   @Override
   public void onPaint(Graphics g)
   {
      paintMap(g);
   }

   /**
    * Painting order: the map and touch overlay only when nothing covers them, then the menu bar or
    * else the info pane, then the menu panel, and the tool bar last with the overlay and map drawn
    * again. Throwables are logged so that painting never propagates an error.
    */
   public void paintMap(Graphics g)
   {
      try
      {
         boolean active = menuPanel.isActive();
         // The map overlays are drawn only when neither the menu panel nor the tool bar covers
         // them and no drag is running.
         boolean paint = !active && !menuPanel.dragging && !toolBar.isActive();

         if ( mapState != null && mapState.getLayer() != null && paint )
            scaleBar.draw(g);

         // Delegate painting
         if ( paint )
            touchHandler.paint(g);

         // When the icon bar draws nothing, the info pane is drawn in its place.
         if ( !iconBar.paintMenuBar(g) )
         {
            infoPane.draw(g);
         }

         if ( active )
            menuPanel.paint(g);

         if ( toolBar.isActive() )
         {
            toolBar.paint(g);
            touchHandler.paint(g);
            scaleBar.draw(g);
         }
      }
      catch ( Throwable t )
      {
         t.printStackTrace();
         Log.error("0061 Map paint failed!", t);
      }
   }

   @Override
   public boolean onKeyPressed(int keyCode)
   {
      boolean ret = false;

      // A key mapped by keyAssign is consumed here, before the hold counter or any panel sees it.
      if ( keyAssign != null && keyAssign.mapValue(keyCode) != 0 )
         ret = true;
      else
      {
         resetHoldCounter();
         int keys = mapFromKey(keyCode);
         if ( menuPanel.isActive() )
         {
            if ( menuPanel.handleKey(keys, keyCode) >= 0 )
               menuPanel.setActive(false);

            infoPane.showInfo(null, 1);
            ret = true;
         }

         else if ( keys == 8 )
         {
            if ( !mapState.isActive() && !mapState.isBusy() )
            {
               if ( DeviceInfo.isVendor(5) )
               {
                  menuPanel.setActive(true);
                  menuPanel.setFullscreen(true);
               }
               else
               {
                  if ( infoPane.hasLineAt(1) )
                     infoPane.showInfo(null, 1);
                  else
                     infoPane.showInfo(mapState.getPosition().formatCoordinates(), 1);
               }
               lastKeyTime = 0;
               startTimerTask(1000, 750);
               ret = true;
            }
         }
         else if (keyCode == KeyCodes.STAR || keyCode == KeyCodes.POUND)
         {
            // Closes an open tool bar just like a touch press does, so the next release reopens
            // it.
            if (toolBar.isActive())
            {
               toolBar.setOpen(false);
               toolBar.close();
               routeActive = true;
               statIcon.clearFlag(2);
            }
            menuPanel.setActive(true);
            if ( DeviceInfo.isVendor(5) )
               menuPanel.resetView();
            else
               menuPanel.setFullscreen(true);

            infoPane.showInfo(null, 1);
            ret = true;
         }

         if ( !ret )
            infoPane.showInfo(null, 1);
         else
            refresh();
      }
      return ret;
   }

   @Override
   public boolean onKeyReleased(int keyCode)
   {
      stopTimerTask();
      // Fails with a NullPointerException if no map state has been set yet.
      infoPane.setPosition(mapState.getPosition());
      // The key counts as consumed only while the menu panel stays open.
      return menuPanel.isActive();
   }

   public int getLevel()
   {
      // Returns 1 while no map state is set.
      return mapState != null ? mapState.getZoomLevel() : 1;
   }

   @Override
   public void onScaleChanged(int level)
   {
      try
      {
         // null is passed as the map entry, so only the level and position change the scale.
         scaleBar.updateScale(null, level, mapState.getPosition());
      }
      catch ( Exception e )
      {
         Log.error("setScale", e);
      }
      refresh();
   }

   @Override
   public void setProgress(float progress)
   {
      // The cast truncates, for example 42.9 becomes 42.
      onLoadProgress((int) progress);
   }

   @Override
   public void setNorthUp(boolean northUp)
   {
      // North-up resets the rotation to 0 and turns statistics mode on, which swaps the main slot.
      // false leaves the rotation and restores the saved menu.
      if ( northUp )
         CompassSensor.setRotationMode(0);
      setStatisticsMode(northUp);
      refresh();
   }

   @Override
   public boolean isGpsOn()
   {
      // Reports false while the application context does not exist yet.
      return AppContext.getInstance() != null && AppContext.getInstance().isGpsConnected();
   }

   @Override
   public void setBusyState(boolean following)
   {
      // The following flag is not used. Only the icon bar and screen are repainted.
      iconBar.refresh();
      refresh();
   }

   @Override
   public void setLayerVisible(boolean visible)
   {
      if ( mapState != null )
         mapState.setEnabled(visible);
      iconBar.refresh();
      refresh();
   }

   @Override
   public void redrawMenu()
   {
      iconBar.refresh();
      refresh();
   }

   @Override
   public void setLoading(boolean loading)
   {
      this.loading = loading;
      refresh();
   }

   @Override
   public void requestLocation(boolean request)
   {
      if ( request && mapState != null )
         mapState.setEnabled(true);
      refresh();
   }

   @Override
   public void setAltitude(int altitude)
   {
      infoPane.showInfo("H\u00f6he " + altitude + " m", 1);
   }

   @Override
   public void onViewReady()
   {
      refresh();
   }

   public void stopTimer()
   {
      // Cancels the timer with any scheduled task and drops the task reference, so startTimerTask
      // can create a new one. The timer reference itself is kept.
      if ( timer != null )
      {
         timer.cancel();
         timerTask = null;
      }
   }

   @Override
   public void finalize () throws Throwable
   {
      super.finalize();
      // Runs after the superclass finalizer.
      stopTimer();
   }

   @Override
   public int getPriority()
   {
      return 2;
   }

}
