package unnamed;

/**
 * The screen a dialog returns to when it is done (the NMS send form calls goBack).
 */
public interface MapScreen
{
	public void goBack();
}
