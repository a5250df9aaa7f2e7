package unnamed;

/**
 * The device profile the app runs with: a named set of phone-specific adjustments. The active
 * name is part of the device properties that logs and error reports carry ("pi.profile").
 */
public class PhoneProfile {

    private static PhoneProfile instance;

    public static void init() {
        getInstance();
    }

    public static synchronized PhoneProfile getInstance() {
        if (instance == null)
            instance = new PhoneProfile();
        return instance;
    }

    /**
     * Back to the default profile.
     */
    public void reset() {
        DeviceInfo.getInstance().getProperties().remove("pi.profile");
    }

    public void setProfile(String profile) {
        DeviceInfo.getInstance().getProperties().put("pi.profile", profile);
    }
}
