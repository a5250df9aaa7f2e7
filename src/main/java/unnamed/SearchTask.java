/*
 * Runs a location search in the background against the directory selected in the dialog and stores
 * the results there; afterwards it shows them, a no-hits message with the query, or an error
 * alert.
 */
package unnamed;

import fendelor.location.LocationSearchDialog;

public class SearchTask extends ActionTask
{
   /**
    * Lets onFinish tell connection errors from search errors; stays null if execute failed before
    * the address was built.
    */
   String currentUrl;
   final LocationSearchDialog dialog;
   final String query;


   public SearchTask(final LocationSearchDialog dialog, final String query)
   {
      this.dialog = dialog;
      this.query = query;
   }

   @Override
   public void execute()
   {
      // The directory choice and the items list share indexes, so the selected index picks the
      // search address.
      String directory = (String) LocationSearchDialog.getItems(dialog).get(LocationSearchDialog.getDirectoryChoice(dialog).getSelectedIndex());
      // append a slash unless the address ends with "/", "pk" or "PK"
      String base = directory.endsWith("/") || directory.endsWith("pk") ||
              directory.endsWith("PK") ? directory : directory + "/";
      currentUrl = base;
      LocationSearchDialog.setLocations(dialog, LocationSearch.search(base, query));
   }

   @Override
   public void onFinish()
   {
      dialog.setTicker(null);
      if(this.error==null)
      {
         if (!LocationSearchDialog.getLocations(dialog).hasResults())
         {
            LocationSearchDialog.getList(dialog).clear();
            LocationSearchDialog.getList(dialog).append("Keine Treffer\'" + query + "\'", null);
            GuiMaster.getDisplay().setCurrent(LocationSearchDialog.getList(dialog));
         }
         else
         {
            LocationSearchDialog.populateList(dialog, true);
         }
      }
      else
      {
         dialog.hide();
         // An address containing "net" marks the failure as a connection error; any other address,
         // or none, reports a search error.
         if ((currentUrl != null) && (currentUrl.indexOf("net") != -1))
         {
            Log.alert("Verbindungsfehler:", this.error);
         }
         else
         {
            Log.alert("Suchefehler:", this.error);
         }
      }
   }
}
