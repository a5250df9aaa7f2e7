/*
 * Shows the latest GPS fix in a form of five text rows: latitude, longitude, altitude, satellite
 * count and accuracy. setLocation stores an update and posts this dialog to the UI queue, where
 * run copies the fields into the rows. The rows and the latest location are static, so each new
 * dialog replaces the rows and all instances share one location. Any command hides the dialog
 * through the subclass's hide.
 */
package fendelor.gps;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GeoPosition;
import unnamed.GpsUpdate;
import unnamed.GuiMaster;

public abstract class GpsWatchDialog extends Form implements CommandListener, Runnable {

    public abstract void update();

    public void setActive(boolean active) {
        _isActive = active;
    }
    public boolean isActive() {
        return _isActive;
    }

    private static Command backCommand = new Command("Back", 2, 1);
    private static Command testCommand = new Command("Tttt", 2, 1);

    /**
     * Static, so these refer to the items of the most recently constructed dialog.
     */
    private static StringItem latitudeItem;
    private static StringItem longitudeItem;
    private static StringItem altitudeItem;
    private static StringItem satellitesItem;
    private static StringItem precisionItem;
    private static StringItem[] itemArray = null;

    private boolean _isActive;
    private static GpsUpdate location;
    private Object[] state = null;

    @Override
    abstract public void hide();

    public GpsWatchDialog() {
        super("GPS Coordinates");

        latitudeItem = new StringItem("Breite", "");
        this.append(latitudeItem);

        longitudeItem = new StringItem("Länge", "");
        this.append(longitudeItem);

        altitudeItem = new StringItem("Höhe", "");
        this.append(altitudeItem);

        satellitesItem = new StringItem("Sat.", "");
        this.append(satellitesItem);

        precisionItem = new StringItem("Präzision", "");
        this.append(precisionItem);

        this.addCommand(backCommand);

        this.setCommandListener(this);

    }

    public void setLocation(GpsUpdate data) {
        if (data != null) {
            // Null updates are dropped, so run only sees the last non-null location.
            location = data;
            GuiMaster.getDisplay().uiQueue.post(this);
        }
    }

    @Override
    public void run() {
        if (GpsWatchDialog.location != null) {
           GpsUpdate loc;
           loc = location;
            
            GeoPosition point = loc.getPosition();
            // Coordinates go through formatCoordinate with 4 as its second argument; altitude,
            // satellites and accuracy are shown through string concatenation, with m after
            // accuracy.
            latitudeItem.setText(GeoPosition.formatCoordinate(point.getLatitude(), 4));
            longitudeItem.setText(GeoPosition.formatCoordinate(point.getLongitude(), 4));
            altitudeItem.setText("" + point.getAltitude());
            satellitesItem.setText("" + location.getSatelliteCount());
            precisionItem.setText("" + location.getAccuracy() + "m");
        }
    }

    @Override
    public void onCommand(Command cmd, Displayable disp) {
        // Back is the only command added, but any command hides the dialog.
        hide();
    }
}
