package unnamed;

/**
 * Runs a zoom step on its own thread. A negative direction calls zoomIn, and any other value
 * calls zoomOut, which may wait while a coarser map opens.
 */
class ZoomTask extends ThreadLight {
    final MapGuiLayer outer;
    final int direction;

    ZoomTask(MapGuiLayer layer, String name, int direction) {
        super(name);
        this.outer = layer;
        this.direction = direction;
    }

    @Override
    public void doWork() throws InterruptedException {
        if (this.direction < 0) {
            this.outer.zoomIn();
        } else {
            this.outer.zoomOut();
        }

    }
}
