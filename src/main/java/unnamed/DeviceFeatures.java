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
		// Without MIDlet.a, telephony is assumed present.
		return MIDlet.a != null ? MIDlet.a.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) : true;
	}
}
