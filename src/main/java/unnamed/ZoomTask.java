package unnamed;

/**
 * Runs a zoom step on its own thread. A negative direction calls zoomIn, and any other value
 * calls zoomOut, which may wait while a coarser map opens.
 */
class ZoomTask extends ThreadLight {
    final MapGuiLayer map;
    final int direction;

    ZoomTask(MapGuiLayer layer, String name, int direction) {
        super(name);
        this.map = layer;
        this.direction = direction;
    }

    @Override
    public void doWork() throws InterruptedException {
        if (this.direction < 0) {
            this.map.zoomIn();
        } else {
            this.map.zoomOut();
        }

    }
}
