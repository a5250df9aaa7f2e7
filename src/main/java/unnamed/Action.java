package unnamed;

/**
 * Work that a NotifyTask carries out with its argument.
 */
public interface Action {
	void perform(Object data);
}
