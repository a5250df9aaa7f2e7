package unnamed;

/**
 * Base of the value filters that keep their own state across fixes.
 */
public abstract class StatisticBase implements ValueFilter {
}
