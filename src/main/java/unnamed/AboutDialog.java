/*
 * Shows an information dialog titled with the app's label, giving its version name, the build
 * version and date from the DeviceInfo properties, and the device's text form. open() runs the
 * static show() and passes any Exception to Log.reportError with the stored error text.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

import android.content.pm.PackageInfo;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * "Über ...": the app's name and version, its build and the device profile.
 */
public class AboutDialog {
    final String errorText;

    public AboutDialog(NavBrowser browser, String errorText) {
        this.errorText = errorText;
    }

    public void open() {
        try {
            show();
        } catch (Exception e) {
            Log.reportError(errorText, e);
        }
    }

    public static void show() {
        MIDlet m = MIDlet.getApp();
        String name = "";
        String version = "";
        // Without a running MIDlet the name and version stay empty.
        if (m != null) {
            name = String.valueOf(m.getApplicationInfo().loadLabel(m.getPackageManager()));
            try {
                PackageInfo p = m.getPackageManager().getPackageInfo(m.getPackageName(), 0);
                // A missing version name becomes an empty string, and a failed package lookup
                // leaves it empty.
                version = p.versionName != null ? p.versionName : "";
            } catch (Exception e) {
            }
        }
        DeviceInfo device = DeviceInfo.getInstance();
        java.util.Hashtable props = device.getProperties();
        // A property missing from the table appears as "null" in the text.
        Dialogs.showInfo("\u00dcber " + name, name + " " + version
                + "\nBuild: " + props.get("pi.build_version") + " (" + props.get("pi.build_date") + ")"
                + "\n" + device);
    }
}
