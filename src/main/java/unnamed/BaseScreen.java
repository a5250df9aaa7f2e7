package unnamed;

/**
 * A full-screen layer of the map screen that handles pointer, key and paint calls through the
 * on... methods of its subclass.
 */
public abstract class BaseScreen extends LayerListener
{
	public abstract void onPaint(Graphics g);

	public abstract boolean onPointerPressed(int x, int y);

	public abstract boolean onPointerDragged(int x, int y);

	public abstract boolean onPointerReleased(int x, int y);

	public abstract boolean onKeyPressed(int keyCode);

	public abstract boolean onKeyReleased(int keyCode);

	public int getScreenWidth()
	{
		return getWidth();
	}

	public int getScreenHeight()
	{
		return getHeight();
	}

	public boolean isBlocked()
	{
		return GuiMaster.isBlocked();
	}

	/** Game action of a key. */
	public int mapFromKey(int keyCode)
	{
		return getGameAction(keyCode);
	}

	/** Called when the screen is put on the canvas. */
	public void onStart()
	{
		repaint();
	}

	/** Called when the screen is taken off the canvas. */
	public void onDeactivate()
	{
	}

	/** Called after the screen size changed. */
	public void onResize()
	{
	}

	@Override
	public void activate()
	{
		super.activate();
		onStart();
	}

	@Override
	public void deactivate()
	{
		onDeactivate();
		super.deactivate();
	}

	@Override
	public void dispose()
	{
		onResize();
	}

	@Override
	public void paint(Graphics g)
	{
		onPaint(g);
	}

	@Override
	public boolean pointerPressed(int x, int y)
	{
		return onPointerPressed(x, y);
	}

	@Override
	public boolean pointerDragged(int x, int y)
	{
		return onPointerDragged(x, y);
	}

	@Override
	public boolean pointerReleased(int x, int y)
	{
		return onPointerReleased(x, y);
	}

	@Override
	public boolean keyPressed(int keyCode)
	{
		return onKeyPressed(keyCode);
	}

	@Override
	public boolean keyReleased(int keyCode)
	{
		return onKeyReleased(keyCode);
	}
}
