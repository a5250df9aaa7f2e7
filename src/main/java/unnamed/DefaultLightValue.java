package unnamed;

/**
 * The choices of the backlight setting; the index is stored (0 off, 1 to 4 dimmed levels,
 * 5 full).
 */
public class DefaultLightValue
{
    public static final String[] levels = { "Aus", "10%", "30%", "50%", "70%", "100%" };
}
