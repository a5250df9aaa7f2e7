package unnamed;

/**
 * Filters an incoming event.
 */
public interface EventFilter
{
    boolean accept(boolean press, Object sender, int eventValue);
}
