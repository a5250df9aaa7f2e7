package unnamed;

/** Touches handed on to the 3D view: single pointer and two-finger regions. */
public interface TouchListener
{
	boolean onPointerPressed(int x, int y);

	boolean onPointerReleased(int x, int y);

	boolean onPointerMoved(int x, int y);

	boolean onPressRegion(int x0, int y0, int x1, int y1);

	boolean onPointerDragged(int x0, int y0, int x1, int y1);

	boolean onDragRegion(int x0, int y0, int x1, int y1);
}
