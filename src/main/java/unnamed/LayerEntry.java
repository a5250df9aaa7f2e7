package unnamed;

/** A layer of a map with its display name (download form). */
public class LayerEntry
{
	public Layer layer;
	public String name;

	public LayerEntry(Layer layer, String name)
	{
		this.layer = layer;
		this.name = name;
	}
}
