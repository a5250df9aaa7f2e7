package unnamed;

/**
 * The look of the app's bordered menu bars.
 */
public class Palette
{
    /**
     * The side caption of the default look: none, so the bar's side shows its arrow tab.
     */
    public static String getDefault()
    {
        return null;
    }
}
