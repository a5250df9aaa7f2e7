package unnamed;

public interface LayerManager extends Component
{
    /**
     * Evaluated once when the interface is initialized, from DeviceInfo's soft key fields; later
     * config changes are not seen.
     */
    static final int KEY_SOFT_LEFT  = DeviceInfo.getInstance().softLeftKey;
    static final int KEY_SOFT_RIGHT = DeviceInfo.getInstance().softRightKey;

    /** The key code a layer receives for the device's back key. */
    static final int KEY_BACK = -11;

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
