/*
 * A list screen of the waypoints on the point-of-interest track, with commands to show one on the
 * map, add one at the map position, make one the destination or delete it. fillList rebuilds both
 * the visible items and the parallel waypoints vector, so list index i maps to element i. Add and
 * delete pass this list to the POI manager, and run refills the list through fillList.
 */
package fendelor.plugins.Waypoints;

import java.util.Vector;

import unnamed.AppContext;
import unnamed.BasePane;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.CompassSensor;
import unnamed.Displayable;
import unnamed.GeoPosition;
import unnamed.GuiMaster;
import unnamed.IconLoader;
import unnamed.Log;
import unnamed.PluginHost;
import unnamed.ResourceLoader;
import unnamed.RouteEntry;
import unnamed.Track;
import unnamed.Waypoint;
import unnamed.WmListView;

import fendelor.gui.ImageCommand;

public class WaypointList extends WmListView
      implements CommandListener, Runnable {
  private Command backCommand =
    GuiMaster.backButton;
  private ImageCommand showCommand=
    new ImageCommand("Anzeigen",8,1,
      IconLoader.load("edit_track.png"));
  private ImageCommand addCommand=
    new ImageCommand("Wegpunkt hinzuf\u00fcgen",8,2,
      IconLoader.load("add.png"));
  private ImageCommand targetCommand=new ImageCommand("Als Zielpunkt",8,3,IconLoader.load("zielpunkt_set.png"));
  private ImageCommand deleteCommand=
    new ImageCommand("L\u00f6schen",8,4,
      IconLoader.load("close_wp.png"));
  /**
   * Waypoints in the same order as the list items; the placeholder item has no entry here, which
   * is why indexes are range-checked before use.
   */
  private Vector waypoints=new Vector();
  /**
   * Index used by the previous show command; showing the same index twice also selects the
   * waypoint in the POI manager.
   */
  private int lastSelected=-1;

  @Override
  public void close() {
    super.close();
    if (!GuiMaster.keepScreenOn)
      BasePane.offset=0;
  }

  @Override
  public void onCommand(Command cmd,
      Displayable displayable) {
    if (cmd == backCommand) {
      close();
    } else if (cmd == showCommand) {
      int selected=getSelectedIndex();
      // The index can point past the waypoints, for example at the "Keine Wegpunkte" item, which
      // has no waypoint behind it, or be -1 in an empty list.
      if (selected >= 0 && selected < waypoints.size()) {
        Waypoint wp=(Waypoint)waypoints.elementAt(selected);
        // Map navigation happens only when a map state exists; the repeat-selection check runs
        // either way.
        if (AppContext.getInstance().getMapState() != null) {
          if (AppContext.getInstance().getMapState().isSelectingArea())
            AppContext.getInstance().getMapState().setEnabled(false);
          reset();
          if (CompassSensor.getState() == 0 && !GuiMaster.keepScreenOn)
            getPageSize();
          AppContext.getInstance().getMapState().navigateTo(wp);
        }
        if (selected==lastSelected) {
          AppContext.getInstance().getPoiManager().select(wp);
        }
        lastSelected=selected;
      }
    } else if (cmd == deleteCommand) {
      int selected=getSelectedIndex();
      if (selected >= 0 && selected < waypoints.size()) {
	try {
          Waypoint wp=(Waypoint)waypoints.elementAt(selected);
          AppContext.getInstance().getPoiManager().removePoi(wp,this);
          // Selects the same index again after the removal.
          selectIndex(selected);
        } catch (Exception e) {
          Log.error("ERROR: removePoi failed! "+e);
        }
      }
    } else if (cmd == addCommand) {
      // Adds a waypoint at the map position; run then refreshes the list.
      AppContext.getInstance().getPoiManager().addPoiAtMapPosition(this);
    } else if (cmd == targetCommand) {
      int selected=getSelectedIndex();
      if (selected >= 0 && selected < waypoints.size()) {
        AppContext.getInstance().getTargetManager().setDestination((GeoPosition)waypoints.elementAt(selected));
        Log.debug("set " + waypoints.elementAt(selected));
      }
    }
  }

  private void fillList() {
    try {
      refresh();
      // Cleared before refilling so that stale waypoints never stay paired with new items.
      waypoints.removeAllElements();
      Track track=AppContext.getInstance().getPoiManager().getTrack();
      if (track != null) {
        RouteEntry[] entries=RouteEntry.build(
          track.getPoints(),true);
        for (int i=0,len=entries.length;i<len;i++) {
          Waypoint wp=entries[i].waypoint;
          double distance=entries[i].distance;
          String text="";
          if (distance > 0) {
            // round down to whole tens of metres
            int rounded=(int)(distance / 10) * 10;
            // Example: 1234.5 m rounds to 1230 and shows as 1.23km, and 987 m shows as 980m;
            // exactly 1000 stays 1000m because the test is strictly greater.
            text=rounded > 1000 ?
              " ("+rounded/1000.0+"km)" : 
              " ("+rounded+"m)";
          }
          waypoints.addElement(wp);
          addItem(wp.getName()+text,
            ResourceLoader.loadIcon("poi.png"));
        }
        // The placeholder is added only when a track exists but yields no items; with no track
        // nothing is added.
        if (getItemCount() == 0) {
          addItem("Keine Wegpunkte",
            ResourceLoader.loadIcon("poi.png"));
        }
      }
      if (AppContext.getInstance().getMapState() != null) {
        AppContext.getInstance().getMapState().refresh();
      }
    } catch (Exception e) {
      // Any failure is logged, and the list stays as far as it was filled.
      Log.error("Error fill:",e);
    }
  }

  public WaypointList(PluginHost parent) {
    // Commands are added before the first fill; showCommand is also the default, so selecting an
    // item shows it.
    addCommand(backCommand);
    addCommand(deleteCommand);
    addCommand(showCommand);
    addCommand(targetCommand);
    addCommand(addCommand);
    setDefaultCommand(showCommand);
    setItemListener(this);
    page=5;
    scrollTo(getPageSize() / 2);
    setActive(true);
    fillList();
  }

  @Override
  public void run() {
    // when poi added
    fillList();
  }

}
