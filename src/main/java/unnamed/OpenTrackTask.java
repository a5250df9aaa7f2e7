/*
 * Background action that prepares a map list around a chosen position and, when finished,
 * refreshes the list or alerts the error raised during execute.
 */
package unnamed;

import fendelor.location.LocationSearchDialog;
import fendelor.map.MapList;

public class OpenTrackTask extends ActionTask
{
   final LocationSearchDialog dialog;
   final MapList list;
   final GeoPosition position;


   public OpenTrackTask(final LocationSearchDialog dialog, final MapList list, final GeoPosition position)
   {
      this.dialog = dialog;
      this.list = list;
      this.position = position;
   }


   @Override
   public void execute()
   {
      list.setupForPoint(position, dialog.getScreenManager());
   }


   @Override
   public void onFinish()
   {
      if(this.error==null)
         list.refreshItems();
      else
         Log.alert("0096 Open track failed!", this.error);
   }
}
