package unnamed;

/**
 * Told when the user changes the value of a FormItem.
 */
public interface ItemStateListener
{
	public void onItemChanged(FormItem item);
}
