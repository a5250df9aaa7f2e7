package unnamed;

/**
 * A view that can sit in a frame together with further views (e.g. a GL view under a canvas).
 */
public interface FrameLayoutAware
{
	public void setFrameLayout(boolean frame);

	public void addFrame(Object view);

	public void removeFrame(Object view);
}
