/*
 * Gives shared access to the device's Bluetooth adapter. The constructor stores itself as the
 * static instance and fetches the adapter on the UI thread. When called from another thread it
 * posts that work, so the adapter may still be null just after construction. getInstance waits for
 * the adapter and powers it on, and disable later turns it off only if it was off at first.
 * getDiscoveryAgent wraps the adapter for device searches, and getDeviceId returns an identifier
 * from telephony or system settings.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import javax.microedition.midlet.MIDlet;

public class BluetoothHelper implements Runnable {

    public static BluetoothHelper instance;
    public BluetoothAdapter adapter;
    /**
     * Whether the radio was on when the adapter was fetched; disable uses it so that a radio the
     * user already had on stays on.
     */
    private boolean wasEnabled;

    public BluetoothHelper() {
        if (DisplayManager.instance.uiThread != Thread.currentThread()) {
            instance = this;
            // instance is set before posting, so getInstance sees it at once and then polls for
            // the adapter that run fills in later.
            DisplayManager.instance.runOnUiThread(this);
        }
        else {
            instance = this;
            run();
        }
    }

    @Override
    public void run() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter; getInstance then answers null.
        wasEnabled = adapter != null && adapter.isEnabled();
    }

    public static BluetoothHelper getInstance() {
        int i = 0;
        if (instance == null) {
            new BluetoothHelper();
        }
        // Polls for the adapter up to 10 times at 500 ms intervals, about 5 seconds, then requests
        // power-on and polls up to 20 more times, about 10 seconds, repeating enable on each try;
        // either timeout answers null.
        if (instance.adapter == null || !instance.adapter.isEnabled()) {
            for (i = 0; i < 10; i += 1) {
                if (instance.adapter != null) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
            }
            if (i == 10) {//abort
                return null;
            }
            instance.adapter.enable();
            for (i = 0; i < 20; i += 1) {
                if (instance.adapter.isEnabled()) {
                    break;
                }
                try {
                    Thread.sleep(500);
                    instance.adapter.enable();
                } catch (Exception e) {

                }
            }
            if (i == 20) {
                return null;
            }
        }
        return instance;
    }

    public void disable() {
        if (adapter != null && adapter.isEnabled() && !wasEnabled) {
            adapter.disable();
        }
    }

    public BtDiscoveryAgent getDiscoveryAgent() {
        // Reads the static instance's adapter, not this object's, and only requests power-on
        // without waiting for it.
        if (!instance.adapter.isEnabled()) {
            instance.adapter.enable();
        }
        return new BtDiscoveryAgent(instance.adapter);
    }

    /*
     * Accepts GIAC, LIAC, 0 (not discoverable) and the inquiry access code range 0x9E8B00-0x9E8B3F.
     */
    public boolean checkDiscoverableMode(int propValue) {
        // Throws only for nonzero values outside the range; every accepted value returns false,
        // never true.
        if (propValue != 10390323 &&
                propValue != 10390272 &&
                propValue != 0 &&
                (
                        (propValue < 10390272) ||
                        (propValue > 10390335)
                )) {
            throw new IllegalArgumentException("Invalid discoverable mode");	
        }
        else {
            return false;
        }
    }


    public String getDeviceId() {
        // Falls back from the telephony id to the system's Android ID and then to a fixed string,
        // so a returned id is not null.
        String deviceId=((TelephonyManager) MIDlet.getApp().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (deviceId==null) {
            ContentResolver cr=MIDlet.getApp().getContentResolver();
            String androidId=Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
            if (androidId!=null) {
                deviceId=androidId;
            }
            else {
                deviceId="3030303030303044454341463030303030303044";
            }
        }
        return deviceId;
    }

}
