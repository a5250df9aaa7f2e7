package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.location.LocationSearchDialog;

/**
 * Opens the place search: collects the place directories (the map folders and map packs that hold
 * a place index, then the online directory "/net") in the background and shows the search form,
 * the one used last if there is one, with the map position as origin for the distances.
 */
public class PlaceSearchTask extends ActionTask
{
   final NavBrowser browser;
   private final ObjectList items = new ObjectList();

   public PlaceSearchTask(NavBrowser browser)
   {
      this.browser = browser;
   }

   @Override
   public void execute()
   {
      MapEntry[] maps = RouteLayers.getMaps(3);
      for (int i = 0; i < maps.length; i++)
      {
         if (!(maps[i] instanceof RouteLayers))
            continue;
         RouteLayers map = (RouteLayers) maps[i];
         if (FileCheck.exists(map.getKey() + LocationSearch.INDEX_NAME))
            items.add(map.getKey());
         for (int k = 0; k < map.getLayerCount(); k++)
         {
            String pack = map.getLayer(k).getDirectory();
            if ((pack.endsWith(".pk") || pack.endsWith(".PK")) && !items.contains(pack))
            {
               try
               {
                  PackStream index = PackReader.open(pack + "/" + LocationSearch.INDEX_NAME, null, PackReader.MODE_PACKED);
                  if (index != null)
                  {
                     boolean found = !index.isDetached();
                     index.close();
                     if (found)
                        items.add(pack);
                  }
               } catch (Exception e)
               {
                  Log.error("Ortsverzeichnis " + pack, e);
               }
            }
         }
      }
      items.add("/net");
   }

   @Override
   public void onFinish()
   {
      if (error != null)
      {
         Log.alert("Suchefehler:", error);
         return;
      }
      LocationSearchDialog dialog = LocationSearchDialog.getCurrent();
      if (dialog == null)
         dialog = new BrowserSearchDialog(browser);
      dialog.setItems(items);
      MapState state = NavBrowser.getCurrentMap(browser);
      dialog.setOrigin(state != null ? state.getPosition() : null);
      dialog.show();
      // the "Suchergebnis" entry beside "Ortsuche" reopens the last results
      TabBar menu = NavBrowser.getMapMenu(browser);
      if (menu.findTab(NavBrowser.getSearchResultIcon().getText()) == null)
      {
         menu.appendItem(NavBrowser.getSearchResultIcon());
         menu.relayout();
      }
   }
}
