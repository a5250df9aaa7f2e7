/*
 * Widget whose paint hands its position and graphics to the owning ScaleBar's drawScaleBar.
 */
package unnamed;

class ScaleBarLayer extends Widget
{

	final ScaleBar owner;

	ScaleBarLayer(ScaleBar scalebar, boolean flag)
	{
		super(flag);
		owner = scalebar;
	}

	@Override
	protected void paint(int x, int y, boolean flag, Graphics graphics)
	{
		owner.drawScaleBar(x, y, graphics);
	}
}
