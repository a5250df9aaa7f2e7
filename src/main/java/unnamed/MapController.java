package unnamed;

/** What the app asks of the open map view. */
public interface MapController
{
	GeoPosition getPosition();

	void zoomIn();

	void zoomOut() throws InterruptedException;

	void selectLayer(int mode);

	int getMinZoom();

	void handleCallback();
}
