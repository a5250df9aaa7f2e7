package unnamed;

public interface LayerManager extends Component
{
    /**
     * Evaluated once when the interface is initialized, from AppConfig's soft key fields; later
     * config changes are not seen.
     */
    static final int maxWidth  = AppConfig.getInstance().softLeftKey;
    static final int maxHeight = AppConfig.getInstance().softRightKey;

    boolean isHit(int x, int y);

    boolean isHitRect(int x, int y, int x2, int y2);

    boolean isKeyPressed(int key);

    void addLayer(Object layer);

    boolean onPress(int x, int y);

    boolean isRectPressed(int x, int y, int x2, int y2);

    boolean isKeyHeld(int key);

    boolean onRelease(int x, int y);

    boolean isRectReleased(int x, int y, int x2, int y2);

    boolean isKeyReleased(int key);

    void redraw();

    void setMode(int mode);

    void clear();

    void flush();

    void dispose();

    int getScrollX();

    int getScrollY();

    void removeLayer();

    Object getCurrentLayer();

    int getLayerCount();

}
