/*
 * Answers whether the device has telephony by asking the package manager of MIDlet.app for the
 * telephony feature.
 */
package unnamed;

import android.content.pm.PackageManager;

import javax.microedition.midlet.MIDlet;

public class DeviceFeatures
{
	DeviceFeatures()
	{
	}

	public static boolean hasTelephony()
	{
		// Without MIDlet.app, telephony is assumed present.
		return MIDlet.app != null ? MIDlet.app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) : true;
	}
}
