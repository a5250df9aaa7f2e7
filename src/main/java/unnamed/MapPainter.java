package unnamed;

import fendelor.gui.Painter;

/** Surface view of the 2D map: paints the map layer when the surface has the focus. */
class MapPainter extends Painter
{
	private final MapLayer2D owner;

	MapPainter(MapLayer2D owner, MapLayer2D layer)
	{
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g)
	{
		owner.paintMap(g);
	}

	@Override
	public int getPriority()
	{
		return 1;
	}
}
