package unnamed;

/**
 * Gate of the licensed services (tour search). A licence is present only when the licence code
 * has set the premium flag (UsageTimer flag 8); otherwise the gated screen is reached only
 * through a licence request to the licence server.
 */
public class LicenseCheck {

    public static boolean hasLicense() {
        return UsageTimer.isPremium(0);
    }

    /**
     * Asks the licence server for the licence that next needs. As no licence can be verified
     * (see LicenseActivation), next is not shown: the user gets the server's answer and back (or
     * the present screen) stays.
     */
    public static void request(Displayable next, Displayable back) {
        LicenseActivation.getInstance().start(new LicenseActivation.Request("tour",
                back != null ? back : GuiMaster.getDisplay().getCurrent()));
    }
}
