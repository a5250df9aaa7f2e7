/*
 * Holds a fixed number of tile images, each slot tagged with column, row and a stamp. Put fills a
 * free slot, or wipes every slot when none is free and tries again; get and contains scan the
 * slots linearly. evictOutside frees slots outside a span around a tile, and the pending ring lets
 * a later put hand the image to waiting requests and tell the listener. All methods lock the
 * cache. The view's shared fallbackTile is recycled only by clear.
 */
package unnamed;

public class TileCache {
    private int tileSpanX;
    private int tileSpanY;
    private final Icon[] images;
    /**
     * Each slot is {col, row, stamp}, with -1 marking a free slot; stamps come from accessCounter.
     */
    private final int[][] slots;
    public TileListener listener;
    boolean notifying;
    /**
     * Ring of waiting requests, as long as the slot table; the oldest entry is overwritten once it
     * wraps.
     */
    private TileRequest[] pending;
    private int pendingIndex;
    final MapView view;
    private int accessCounter;

    public TileCache(MapView view, int bufferCount, int spanX, int spanY) {
        this.view = view;
        slots = new int[bufferCount][3];
        images = new Icon[bufferCount];
        tileSpanX = spanX;
        tileSpanY = spanY;

        for (int i = 0; i < slots.length; i++) {
            slots[i][0] = -1;
            slots[i][1] = -1;
            slots[i][2] = -1;
        }
    }

    public synchronized void setPendingEnabled(boolean enabled) {
        pending = enabled ? new TileRequest[images.length] : null;
    }

    public synchronized void enqueue(TileRequest tileRequest) {
        if (pending != null) {
            pending[pendingIndex % pending.length] = tileRequest;
            pendingIndex++;
        }
    }

    public synchronized void put(int col, int row, Icon image) {
        int emptyIndex = -1;
        // A repeat put for a stored tile returns without replacing its image; emptyIndex ends as
        // the last free slot.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == col && slots[i][1] == row) {

                return;
            }


            if (slots[i][0] == -1) {
                emptyIndex = i;
            }
        }


        if (emptyIndex != -1) {
            slots[emptyIndex][0] = col;
            slots[emptyIndex][1] = row;
            slots[emptyIndex][2] = accessCounter++;
            images[emptyIndex] = image;
            // Every waiting request for this tile gets the image and leaves the ring, and the
            // listener runs at most once per put.
            if (pending != null) {
                for (int i = 0; i < pending.length; i++) {
                    if (pending[i] != null && pending[i].col == col && pending[i].row == row) {
                        pending[i].image = image;
                        pending[i] = null;
                        if (!notifying) {
                            if (listener != null) {
                                listener.onTileLoaded();
                            }
                            notifying = true;
                        }
                    }
                }
                notifying = false;
            }
        } else {

            // When every slot is taken, all are wiped, recycling each image except the fallback,
            // and the retry then finds a free slot.
            for (int i = 0; i < slots.length; i++) {
                slots[i][0] = -1;
                slots[i][1] = -1;
                slots[i][2] = -1;
                if (images[i] != null && images[i] != view.fallbackTile) {
                    images[i].recycle();
                }
                images[i] = null;
            }
            put(col, row, image);
        }
    }

    public synchronized Icon get(int col, int row) {
        Icon image = null;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] != col || slots[i][1] != row) {
                continue;
            }
            image = images[i];
            break;
        }

        return image;
    }

    public synchronized boolean evictOutside(int col, int row) {
        boolean evicted = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == -1) {

                continue;
            }
            // A slot survives only when its column and row differ from the given tile by less than
            // the spans; span 2 around column 5 keeps columns 4 to 6.
            if (slots[i][0] < (tileSpanX + col) && slots[i][0] > (col - tileSpanX) && slots[i][1] < (tileSpanY + row) && slots[i][1] > (row - tileSpanY)) {

                continue;
            }

            slots[i][0] = -1;
            slots[i][1] = -1;
            if (images[i] != null && images[i] != view.fallbackTile) {
                images[i].recycle();
            }
            images[i] = null;
            evicted = true;
        }

        return evicted;
    }

    /**
     * Unlike put and evictOutside, clear also recycles the view's fallbackTile and sets it to
     * null.
     */
    public synchronized void clear() {
        notifying = false;

        for (int i = 0; i < slots.length; i++) {
            slots[i][0] = -1;
            slots[i][1] = -1;
            slots[i][2] = -1;
            if (images[i] != null) {
                images[i].recycle();
            }
            if (view.fallbackTile != null) {
                view.fallbackTile.recycle();
            }
            view.fallbackTile = null;
            images[i] = null;
        }
    }

    public synchronized boolean contains(int col, int row) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == col && slots[i][1] == row) {

                return true;
            }
        }

        return false;
    }
}
