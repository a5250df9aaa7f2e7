/*
 * Runnable for the UI thread that shows a long toast asking the user to turn on GPS in the system
 * settings.
 */
package unnamed;

import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

class GpsDisabledToast implements Runnable
{
	final GpsLocationProvider owner;
	 
	GpsDisabledToast(GpsLocationProvider provider)
	{
	  this.owner = provider;
	}

	public void run()
	{
	  Toast.makeText(MIDlet.app, "Bitte in den Systemeinstellungen \n das GPS aktivieren!", Toast.LENGTH_LONG).show();
	}
}
