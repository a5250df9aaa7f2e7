package unnamed;

/** Told when a tile of the map view has been loaded. */
public interface TileListener
{
	void onTileLoaded();
}
