package unnamed;

/**
 * How the user moves: 1 slow (hiking), 2 medium (biking), 3 fast.
 */
public interface MovementType {
	int getTypeId();
}
