package unnamed;

/**
 * Checks a licensed pack (".pk") before its content is used: valid only when the pack exists and
 * a licence is present (LicenseCheck).
 */
public class PathCheck {
    private final String path;

    public PathCheck(String path) {
        this(path, null);
    }

    /** The second argument names a part inside the pack; the whole pack is checked. */
    public PathCheck(String path, String part) {
        this.path = path;
    }

    public boolean isValid() {
        return path != null && FileCheck.exists(path) && LicenseCheck.hasLicense();
    }
}
