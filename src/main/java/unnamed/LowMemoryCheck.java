package unnamed;

/**
 * Whether the app's heap is nearly used up.
 */
public class LowMemoryCheck
{
    /** @return true when less than a tenth of the largest possible heap is left */
    public static boolean isLow()
    {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        return rt.maxMemory() - used < rt.maxMemory() / 10;
    }
}
