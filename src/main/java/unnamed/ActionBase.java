package unnamed;

/**
 * A label that carries out an action when pressed.
 */
public abstract class ActionBase extends StatisticLabel {
	protected abstract void execute();

	@Override
	public boolean acceptsPress(int x, int y) {
		if (!super.acceptsPress(x, y))
			return false;
		execute();
		return true;
	}
}
