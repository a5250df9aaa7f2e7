/*
 * Coordinate entry dialog opened from a location search: cancel returns to the search dialog's
 * parent, and a valid OK opens the entered position from that parent, or just returns to it when
 * no position was entered.
 */
package unnamed;

import fendelor.location.CoordinateDialog;
import fendelor.location.LocationSearchDialog;

public class SearchCoordinateDialog extends CoordinateDialog
{
   final LocationSearchDialog dialog;


   public SearchCoordinateDialog(final LocationSearchDialog dialog, final String title, final GeoPosition pos,
         final int map)
   {
      super(title, pos, map);
      this.dialog = dialog;
   }


   @Override
   public void onDialogEvent(final Command c, final Displayable d)
   {
      // The event source is treated as the dialog itself; an OK with invalid input does nothing.
      CoordinateDialog caller = (CoordinateDialog) d;
      if (c == CoordinateDialog.CANCEL)
         LocationSearchDialog.getParentDialog(dialog).show();
      else
         if (c == CoordinateDialog.OK && caller.isValid())
         {
            if (caller.getPosition() != null)
               LocationSearchDialog.openLocationFor(LocationSearchDialog.getParentDialog(dialog), caller.getPosition());
            else
               LocationSearchDialog.getParentDialog(dialog).show();
         }
   }
}
