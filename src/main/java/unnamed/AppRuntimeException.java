/*
 * Unchecked exception; the no-argument form leaves the message null.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException {

  public AppRuntimeException(String message) {
    super(message);
  }

  public AppRuntimeException() {}

}
