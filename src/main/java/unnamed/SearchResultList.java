/*
 * Map list of search results: picking an entry shows the waiting screen and hands the entry to a
 * SearchResultTask in the background, while picking nothing or hiding returns to the search
 * dialog's parent.
 */
package unnamed;

import fendelor.location.LocationSearchDialog;
import fendelor.map.MapList;

public class SearchResultList extends MapList
{
   final LocationSearchDialog dialog;
   final GeoPosition position;


   public SearchResultList(final LocationSearchDialog dialog, final GeoPosition position)
   {
      super();
      this.dialog = dialog;
      this.position = position;
   }


   @Override
   public void onMapSelected(final int index, final MapEntry selected)
   {
      if (selected != null)
      {
         LocationSearchDialog.getParentDialog(dialog).showWaiting();
         BackgroundExecutor.submit(new SearchResultTask(this, selected));
      } else
         hide();
   }


   @Override
   public void hide()
   {
      // Replaces the default hide with a return to the parent dialog.
      LocationSearchDialog.getParentDialog(dialog).show();
   }
}
