package unnamed;

/**
 * A part of the screen stack; LayerCanvas keeps its layers in ascending priority.
 */
public interface Component
{
    int getPriority();

    /** Whether the component takes the whole screen above the others. */
    default boolean isOnTop()
    {
        return false;
    }

    /** Called when the component's data has changed. */
    default void onUpdate()
    {
    }
}
