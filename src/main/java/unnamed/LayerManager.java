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

    boolean handlePointerPressed(int x, int y);

    boolean handleRegionPressed(int x, int y, int x2, int y2);

    boolean handleKeyRepeated(int key);

    void showAnimation(Object animation);

    boolean handlePointerReleased(int x, int y);

    boolean handleRegionDragged(int x, int y, int x2, int y2);

    boolean handleKeyPressed(int key);

    boolean handlePointerDragged(int x, int y);

    boolean handleRegionReleased(int x, int y, int x2, int y2);

    boolean handleKeyReleased(int key);

    void redraw();

    void setMode(int mode);

    void clear();

    void flush();

    void dispose();

    int getLayerHeight();

    int getLayerWidth();

    void stopAnimation();

    Object getFrameView();

    int getLayerCount();

}
