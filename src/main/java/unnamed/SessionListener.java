package unnamed;

/**
 * Told of the events of a server session.
 */
public interface SessionListener
{
}
