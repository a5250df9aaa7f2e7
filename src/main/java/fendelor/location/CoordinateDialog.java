package fendelor.location;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GeoPosition;

/**
 * Entry of a position as latitude and longitude, in any of the app's coordinate formats
 * ("48.12345", "N 48°07.407'", "-89:00:00"). Both fields empty is a valid entry without a
 * position. OK and CANCEL go to onDialogEvent, with the dialog as the displayable.
 */
public class CoordinateDialog extends Form implements CommandListener
{
   public static final Command OK = new Command("OK", 4, 1);
   public static final Command CANCEL = new Command("Abbrechen", 3, 2);

   private final TextField latField;
   private final TextField lonField;


   public CoordinateDialog(String title, GeoPosition pos, int map)
   {
      super(title);
      latField = new TextField("Breite:", pos != null ? GeoPosition.formatCoordinate(pos.getLatitude(), GeoPosition.format) : "", 24, 1);
      lonField = new TextField("Länge:", pos != null ? GeoPosition.formatCoordinate(pos.getLongitude(), GeoPosition.format) : "", 24, 1);
      append(latField);
      append(lonField);
      addCommand(OK);
      addCommand(CANCEL);
      setCommandListener(this);
   }


   public boolean isValid()
   {
      return isEmpty() || getPosition() != null;
   }


   /** The position entered, null when the fields are empty or do not hold one. */
   public GeoPosition getPosition()
   {
      if (isEmpty())
         return null;
      try
      {
         double lat = GeoPosition.parseCoordinate(latField.getString().trim());
         double lon = GeoPosition.parseCoordinate(lonField.getString().trim());
         if (Math.abs(lat) > 90 || Math.abs(lon) > 180)
            return null;
         return new GeoPosition(lat, lon, -1F);
      } catch (RuntimeException e)
      {
         return null;
      }
   }


   private boolean isEmpty()
   {
      return latField.getString().trim().length() == 0 && lonField.getString().trim().length() == 0;
   }


   public void onDialogEvent(Command c, Displayable d)
   {
   }


   @Override
   public void onCommand(Command c, Displayable d)
   {
      onDialogEvent(c, this);
   }
}
