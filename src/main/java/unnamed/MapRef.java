package unnamed;

/** Names a map of the store by its key. */
public class MapRef
{
	public final String key;

	public MapRef(String key)
	{
		this.key = key;
	}
}
