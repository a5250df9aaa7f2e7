package unnamed;

/**
 * Receives the commands of a FormItem; the item is null when a view's click sends it.
 */
public interface ItemListener
{
	public void onCommand(Command c, FormItem item);
}
