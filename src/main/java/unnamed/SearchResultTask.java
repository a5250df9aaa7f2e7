/*
 * Background step after a result is chosen: route layers get the search position as origin before
 * the parent dialog applies the entry, then the ticker is cleared and the dialog closes or the
 * error is alerted.
 */
package unnamed;

import fendelor.location.LocationSearchDialog;

class SearchResultTask extends ActionTask
{
   final SearchResultList parent;
   final MapEntry item;


   SearchResultTask(final SearchResultList parent, final MapEntry item)
   {
      super();
      this.parent = parent;
      this.item = item;
   }


   @Override
   public void execute()
   {
      if (item instanceof RouteLayers)
         ((RouteLayers) item).setOrigin(parent.position);
      LocationSearchDialog.getParentDialog(parent.dialog).applyLocation(item, parent.position);
   }


   @Override
   public void onFinish()
   {
      // Cleared on success and failure alike.
      LocationSearchDialog.getList(parent.dialog).setTicker(null);
      if (this.error == null)
         LocationSearchDialog.getParentDialog(parent.dialog).hide();
      else
         Log.alert("ERR:", this.error);
   }
}
