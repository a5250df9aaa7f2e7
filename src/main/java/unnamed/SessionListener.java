package unnamed;

/**
 * Told of the events of a server session.
 */
public interface SessionListener
{
  public void onEvent(int event);
}
