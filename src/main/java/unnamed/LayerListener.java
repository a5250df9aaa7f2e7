package unnamed;

import android.graphics.Point;

import fendelor.gui.LayerCanvas;
import fendelor.gui.Painter;

/**
 * A layer of the map screen's LayerCanvas: paints itself and turns the canvas's input calls into
 * pointer and key calls. Press, move and release arrive as handlePointerPressed,
 * handlePointerDragged and handlePointerReleased.
 */
public abstract class LayerListener implements LayerManager
{
	protected LayerCanvas canvas;
	public Painter painter;
	/** Where the pointer went down, told by the canvas's PointerTracker; kept for all layers. */
	public static final Point downPoint = new Point();
	private static int lastX, lastY;
	private static long lastTime;
	private static float deltaX, deltaY;
	protected boolean visible = true;
	protected boolean suspended;

	public abstract void paint(Graphics g);

	public void attach(LayerCanvas canvas)
	{
		this.canvas = canvas;
	}

	/** Puts the layer's own view (e.g. the native map view) into the canvas's frame. */
	public void attach()
	{
		if (getCanvas() != null && getView() != null)
			canvas.addFrame(getView());
	}

	/** Layers above the map and its controls, unless a layer says otherwise. */
	public int getPriority()
	{
		return 3;
	}

	LayerCanvas getCanvas()
	{
		if (canvas == null && GuiMaster.getInstance() != null)
			canvas = GuiMaster.getInstance().canvas;
		return canvas;
	}

	public int getWidth()
	{
		return getCanvas() != null ? canvas.getViewWidth() : GuiMaster.instance.getWidth();
	}

	public int getHeight()
	{
		return getCanvas() != null ? canvas.getViewHeight() : GuiMaster.instance.getHeight();
	}

	public void repaint()
	{
		if (getCanvas() != null)
			canvas.repaint();
	}

	@Override
	public void redraw()
	{
		repaint();
	}

	public void refresh()
	{
		repaint();
	}

	public void updateState()
	{
		repaint();
	}

	public void update()
	{
		repaint();
	}

	public boolean isSuspended()
	{
		return suspended || !visible;
	}

	/** Takes the layer off the canvas. */
	public void release()
	{
		if (getCanvas() != null)
			canvas.removeLayer(this);
		repaint();
	}

	@Override
	public void dispose()
	{
	}

	public int getGameAction(int keyCode)
	{
		return getCanvas() != null ? canvas.getGameAction(keyCode) : 0;
	}

	public int keyToAction(int keyCode)
	{
		return getGameAction(keyCode);
	}

	/** Pointer speed of the last move in pixels per millisecond. */
	public float getDeltaX()
	{
		return deltaX;
	}

	public float getDeltaY()
	{
		return deltaY;
	}

	public void setPainter(Painter painter)
	{
		this.painter = painter;
	}

	public void enqueue(Animation animation)
	{
		if (getCanvas() != null)
			canvas.setAnimation(animation, false);
	}

	public void stopFling()
	{
		if (getCanvas() != null && canvas.isAnimating())
			canvas.stop();
	}

	public void onMapDestroyed()
	{
		repaint();
	}

	public void onShow()
	{
		suspended = false;
	}

	public void onHide()
	{
		suspended = true;
	}

	public Object getView()
	{
		return painter;
	}

	public int getViewWidth()
	{
		return getWidth();
	}

	public int getViewHeight()
	{
		return getHeight();
	}

	public int getViewDpi()
	{
		return javax.microedition.midlet.MIDlet.getApp().getResources().getDisplayMetrics().densityDpi;
	}

	/** Puts the layer on the map screen. */
	public void activate()
	{
		if (getCanvas() != null && !canvas.containsLayer(this))
			canvas.addLayer(this);
		onShow();
		repaint();
	}

	public void deactivate()
	{
		onHide();
		release();
	}

	public void close()
	{
		deactivate();
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		repaint();
	}

	/** True while the view cannot take input. */
	public boolean isBusy()
	{
		return false;
	}

	/** Height of the menu bar at the bottom of the screen, kept clear by the panes. */
	public void setScale(int barHeight)
	{
		BasePane.offset = barHeight;
		repaint();
	}

	public void handleCallback()
	{
		redraw();
	}

	public boolean isDisplayed()
	{
		return visible && getCanvas() != null && canvas.containsLayer(this);
	}

	public boolean pointerPressed(int x, int y)
	{
		return (this instanceof TouchListener) && ((TouchListener) this).onPointerPressed(x, y);
	}

	public boolean pointerDragged(int x, int y)
	{
		return (this instanceof TouchListener) && ((TouchListener) this).onPointerMoved(x, y);
	}

	public boolean pointerReleased(int x, int y)
	{
		return (this instanceof TouchListener) && ((TouchListener) this).onPointerReleased(x, y);
	}

	public boolean keyPressed(int keyCode)
	{
		return false;
	}

	public boolean keyReleased(int keyCode)
	{
		return false;
	}

	static void pointerDown(int x, int y)
	{
		downPoint.set(x, y);
		lastX = x;
		lastY = y;
		lastTime = System.currentTimeMillis();
		deltaX = 0;
		deltaY = 0;
	}

	static void pointerMoved(int x, int y)
	{
		long now = System.currentTimeMillis();
		long dt = now - lastTime;
		if (dt > 0)
		{
			deltaX = (x - lastX) / (float) dt;
			deltaY = (y - lastY) / (float) dt;
		}
		lastX = x;
		lastY = y;
		lastTime = now;
	}

	static void pointerUp()
	{
		// A pause before lifting the finger ends the fling.
		if (System.currentTimeMillis() - lastTime > 100)
		{
			deltaX = 0;
			deltaY = 0;
		}
	}

	@Override
	public boolean handlePointerPressed(int x, int y)
	{
		return pointerPressed(x, y);
	}

	@Override
	public boolean handlePointerDragged(int x, int y)
	{
		return pointerDragged(x, y);
	}

	@Override
	public boolean handlePointerReleased(int x, int y)
	{
		return pointerReleased(x, y);
	}

	@Override
	public boolean handleRegionPressed(int x, int y, int x2, int y2)
	{
		return (this instanceof TouchListener) && ((TouchListener) this).onPointerDragged(x, y, x2, y2);
	}

	@Override
	public boolean handleRegionDragged(int x, int y, int x2, int y2)
	{
		return (this instanceof TouchListener) && ((TouchListener) this).onPressRegion(x, y, x2, y2);
	}

	@Override
	public boolean handleRegionReleased(int x, int y, int x2, int y2)
	{
		return (this instanceof TouchListener) && ((TouchListener) this).onDragRegion(x, y, x2, y2);
	}

	@Override
	public boolean handleKeyRepeated(int key)
	{
		return keyPressed(key);
	}

	@Override
	public boolean handleKeyPressed(int key)
	{
		return false;
	}

	@Override
	public boolean handleKeyReleased(int key)
	{
		return keyReleased(key);
	}

	/** Runs an animation (e.g. a wait dialog) over this layer's canvas. */
	@Override
	public void showAnimation(Object animation)
	{
		if (animation instanceof Animation && getCanvas() != null)
			canvas.setAnimation((Animation) animation, false);
	}

	@Override
	public void setMode(int mode)
	{
	}

	@Override
	public void clear()
	{
	}

	@Override
	public void flush()
	{
		repaint();
	}

	@Override
	public int getLayerHeight()
	{
		return getHeight();
	}

	@Override
	public int getLayerWidth()
	{
		return getWidth();
	}

	/** Ends the animation showAnimation started. */
	@Override
	public void stopAnimation()
	{
		if (getCanvas() != null)
			canvas.stop();
	}

	@Override
	public Object getFrameView()
	{
		return null;
	}

	@Override
	public int getLayerCount()
	{
		return 1;
	}
}
