package unnamed;

/**
 * Hands position updates to registered observers.
 */
public interface LocationSource
{
   void addListener(FixObserver listener);

   void removeListener(FixObserver listener);
}
