package unnamed;

/**
 * Thrown when Bluetooth is not in a state to do what was asked, e.g. when it is switched off.
 */
public class BtStateException extends Exception
{
   public BtStateException(final String message)
   {
      super(message);
   }
}
