package unnamed;

/**
 * Implemented by a RichList that keeps its own index of rows; RichList then hands its rows to it.
 */
public interface ListIndex
{
	public int addItem(ItemData data);

	public int indexOf(String text);
}
