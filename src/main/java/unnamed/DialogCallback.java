package unnamed;

/**
 * What to do when a dialog opened from the map is done; the dialog goes back through it.
 */
abstract class DialogCallback implements MapScreen
{
	public abstract void onDone();

	@Override
	public void goBack()
	{
		onDone();
	}
}
