/*
 * Turns a map layer into tiles for a viewport of screenWidth by screenHeight pixels. The
 * constructor runs configure, which picks a storage mode from the layer path, sizes a TileCache
 * and RenderQueue, and chooses one of two modes: tiles at least as large as the screen, served by
 * getTileRequests as up to four clipped parts, or smaller square tiles, served by collectRequests
 * as a grid. View coordinates and tile indices are shifted by one tile, so index 0 is a border and
 * loadTile reads the file at col - 1, row - 1. Unless offline is set, getTile loads missing tiles
 * synchronously through loadTile; offline, it returns only cached tiles, and requests wait in the
 * cache's pending list.
 */
package unnamed;

public class MapView {
    private Icon cachedTile;
    /**
     * Blank tile of tileWidth by tileHeight, made lazily by loadTile when decoding fails or no
     * source opens, and shared by every slot that needs it; TileCache skips it when recycling
     * single slots.
     */
    Icon fallbackTile;
    /**
     * True only while loadTile has a source open for decoding.
     */
    private boolean loading;
    private RenderQueue drawQueue;
    private int version = 0;
    private String namePrefix;
    /**
     * One of the PackReader MODE constants, chosen in configure from the layer path and passed to
     * openWithFallback.
     */
    private int sourceType;
    public int mapHeight;
    public int mapWidth;

    public int screenWidth;
    public int screenHeight;

    /**
     * Layer rows plus two; a bottom neighbour is only drawn or checked while the row index is
     * below this.
     */
    private int rowLimit;
    /**
     * Layer columns plus two; a right neighbour is only drawn or checked while the column index is
     * below this.
     */
    private int columnLimit;
    private int baseHeight;
    private int scrollStep;
    int pendingCount = 0;

    private String pathPrefix;
    /**
     * Last tile paths opened by loadTile, written at slotIndex modulo 8.
     */
    public static String[] recentPaths = new String[8];
    public static int slotIndex;
    /**
     * Extra pixels around the screen that refreshTiles prefetches; set only when configure gets
     * enableMargin, otherwise the earlier value stays.
     */
    private int margin;
    public TileCache tileCache;
    protected boolean offline;
    /**
     * Set together with HttpFetcher.cancelled when configure finds the old queue busy or release
     * drops the queue.
     */
    boolean dirty;
    private Layer source;


    /**
     * Last x passed to hasUnloadedTile or collectRequests, in unshifted view coordinates.
     */
    public int viewX;

    public int viewY;
    /**
     * Tile columns found by computeTileRange; -1 marks entries left unused.
     */
    public int[] colIndex;
    public int[] rowIndex;
    /**
     * Zero selects the large-tile mode; otherwise the number of grid cells, the side count
     * squared.
     */
    protected int tileCount;
    public int tileWidth;
    public int tileHeight;

    private static MapView instance;

    private MapView() {
    }

    public MapView(int screenWidth, int screenHeight, boolean flag, boolean offline, Layer layer) {
        this();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        configure(flag, offline, layer);
    }

    void configure(boolean enableMargin, boolean offlineFlag, Layer layer) {

        if (offlineFlag) {
            cachedTile = null;
            fallbackTile = null;
        }
        this.offline = offlineFlag;


        LayerInfo layerInfo = layer.getInfo();
        String layerName = layerInfo.name;
        String layerPath = layer.basePath + layerInfo.path;
        int cacheVersion = layerInfo.cacheVersion;
        int tileWidth = layerInfo.tileWidth;
        int tileHeight = layerInfo.tileHeight;
        // Indices are shifted by one and the map has a border tile on both sides, so valid indices
        // run from 0 to columns + 1.
        int columnLimit = layerInfo.columns + 2;
        int rowLimit = layerInfo.rows + 2;

        this.tileHeight = tileHeight;
        this.tileWidth = tileWidth;

        // Old tiles go before the mode changes; clear also recycles and drops fallbackTile.
        if (tileCache != null) {
            tileCache.clear();
        }

        if (drawQueue != null) {
            drawQueue.clear();
        }


        // A path holding ".bk" gives indexed mode with the prefix cut before ".bk", so "maps/a.bk"
        // becomes "maps/a/"; ".pk" gives packed mode and any other path managed mode, both keeping
        // the whole path.
        int bkPos = layerPath.indexOf(".bk");
        if (bkPos != -1) {
            sourceType = PackReader.MODE_INDEXED;
            pathPrefix = layerPath.substring(0, bkPos);
        } else if (layerPath.indexOf(".pk") != -1) {
            sourceType = PackReader.MODE_PACKED;
            pathPrefix = layerPath;
        } else {
            sourceType = PackReader.MODE_MANAGED;
            pathPrefix = layerPath;
        }

        pathPrefix = pathPrefix.endsWith("/") ? pathPrefix : pathPrefix + "/";
        // The underscore test looks at layerPath, not at layerName.
        namePrefix = layerPath.endsWith("_") ? layerName : layerName + "_";
        source = layer;

        LayerInfo info = source.getInfo();
        version = info.version;

        cachedTile = null;
        fallbackTile = null;
        scrollStep = cacheVersion * 5;
        baseHeight = cacheVersion;

        AppContext.reset();
        this.columnLimit = columnLimit;
        this.rowLimit = rowLimit;
        // The check uses the queue from the previous configuration, which the code below may
        // replace.
        if (drawQueue != null && drawQueue.busy) {
            dirty = true;
            HttpFetcher.cancelled = true;
        } else {
            dirty = false;
            HttpFetcher.cancelled = false;
        }

        int radius;
        int maxDim;
        // The tile covers the screen in both directions, so the view spans at most a 2 by 2 block:
        // nine cache slots, a queue of four and index arrays of three.
        if (this.tileHeight >= screenHeight && this.tileWidth >= screenWidth) {
            tileCache = new TileCache(this, 9, 2, 2);
            drawQueue = new RenderQueue(this, 4);
            rowIndex = new int[3];
            colIndex = new int[3];
            tileCount = 0;
        } else {
            if (this.tileWidth != this.tileHeight) {
                throw new IllegalArgumentException("Die aktuelle Karte unterstützt nicht die Displayabmessungen!");
            }


            // The side count is the larger screen side divided by tileHeight, rounded up, plus
            // one; a 480 by 800 screen with 256 tiles gives 800 / 256 = 3 rem 32, so 4, then 5.
            tileCount = screenHeight;
            if (screenHeight <= screenWidth) {
                tileCount = screenWidth;
            }


            tileCount = (tileCount % this.tileHeight != 0) ? tileCount / this.tileHeight + 1 : tileCount / this.tileHeight;


            tileCount++;

            int left = 0;
            int right = 0;


            left = (BasePane.width % this.tileWidth != 0) ? BasePane.width / this.tileWidth + 1 : BasePane.width / this.tileWidth;

            right = (BasePane.height % this.tileHeight != 0) ? BasePane.height / this.tileHeight + 1 : BasePane.height / this.tileHeight;

            // One more entry than the side count; with a side of 5 the arrays hold 6 and the cache
            // gets 36 slots with a span of 5, while tileCount becomes 25.
            rowIndex = new int[this.tileCount + 1];
            colIndex = new int[this.tileCount + 1];

            this.tileCache = new TileCache(this, (this.tileCount + 1) * (this.tileCount + 1), this.tileCount, this.tileCount);
            this.tileCount *= this.tileCount;


            // The existing queue is kept only when its capacity already equals the cell count.
            if (this.drawQueue == null || this.drawQueue.capacity() != this.tileCount) {
                this.drawQueue = new RenderQueue(this, this.tileCount);
            }
        }


        // Only offline mode gets a pending list, so enqueue does nothing otherwise.
        tileCache.setPendingEnabled(offlineFlag);


        // Each axis uses half the tile's excess over the screen, or half of two tiles minus the
        // screen when the tile is smaller; margin is the least of both and their sum / 3, so tile
        // 256 on a 200 by 300 screen gives 106 and 28, then 44, then 28.
        if (enableMargin) {
            radius = (tileHeight > screenHeight) ? (tileHeight - screenHeight) / 2 : (tileHeight * 2 - screenHeight) / 2;


            maxDim = (tileWidth > screenWidth) ? (tileWidth - screenWidth) / 2 : (tileWidth * 2 - screenWidth) / 2;


            int n = (radius + maxDim) / 3;
            if (n > radius) {
                n = radius;
            }
            if (n > maxDim) {
                n = maxDim;
            }
            margin = n;
        }


        // The layer plus one tile border on each side, or the screen size when the layer is
        // smaller than the screen.
        mapWidth = (layer.width < screenWidth) ? screenWidth : (layer.width + tileWidth * 2);
        mapHeight = (layer.height < screenHeight) ? screenHeight : (layer.height + tileHeight * 2);
    }

    public void release() {
        if (tileCache != null) {
            tileCache.clear();
        }

        // Dirty and the cancel flag are set only when a queue exists.
        if (drawQueue != null) {
            drawQueue.clear();
            dirty = true;
            HttpFetcher.cancelled = true;
        }

        instance = null;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Only this view's tiles: the shared cancel flag belongs to the view now in use.
        if (tileCache != null) {
            tileCache.clear();
        }
    }

    public boolean hasNoTiles() {
        return (columnLimit == 0 && rowLimit == 0);
    }

    /**
     * Returns the earlier offline flag; enabling leaves offline mode, and setPendingEnabled
     * replaces or drops the pending list, so queued requests are lost.
     */
    public boolean setCacheEnabled(boolean enabled) {
        boolean isOffline = offline;
        offline = !enabled;
        if (enabled) {
            cachedTile = null;
        }
        tileCache.setPendingEnabled(offline);
        return isOffline;
    }

    public boolean hasMissingTiles() {
        boolean isMissing = false;


        // Grid mode checks the screen at the last stored view; the large-tile mode checks every
        // pair from the last computeTileRange, skipping -1 entries.
        if (tileCount != 0) {
            isMissing = hasUnloadedTile(viewX, viewY);
            return isMissing;
        }


        for (int i = 0; i < colIndex.length; i++) {
            int columnIndex = colIndex[i];
            if (columnIndex != -1) {
                for (int j = 0; j < rowIndex.length; j++) {
                    int rowIndex = this.rowIndex[j];

                    if (rowIndex != -1 && !this.tileCache.contains(columnIndex, rowIndex)) {
                        isMissing = true;
                        return isMissing;
                    }
                }
            }
        }

        return isMissing;
    }

    /**
     * Returns true when showing the view at x, y would need a tile not yet cached; offline it is
     * always false, and positions outside the map also give false.
     */
    public boolean checkMove(int x, int y, boolean flag) {
        boolean isMoving = true;


        if (offline) {
            isMoving = false;
            return isMoving;
        }


        if (tileCount != 0) {
            isMoving = hasUnloadedTile(x, y);
            return isMoving;
        }

        int posX = tileWidth + x;
        int posY = tileHeight + y;

        // With flag set, the quarter-tile scan from computeTileRange with no margin decides,
        // instead of the 2 by 2 test below.
        if (flag) {
            computeTileRange(posX, posY, 0);
            isMoving = hasMissingTiles();
            return isMoving;
        }

        int colIndex = posX / tileWidth;
        int rowIndex = posY / tileHeight;

        if (posX < 0 || posY < 0 || posX >= mapWidth || posY >= mapHeight) {
            isMoving = false;
            return isMoving;
        }

        int rightMargin = posX % tileWidth;
        int bottomMargin = posY % tileHeight;

        int showRight = rightMargin + screenWidth;
        int showBottom = bottomMargin + screenHeight;

        // A tile of 512 on a 480 by 320 screen at (100, 300) gives pos (612, 812), tile (1, 1),
        // and 580 and 620 both exceed 512, so all four tiles must be cached.
        boolean needRight = (showRight > tileWidth) && (colIndex < columnLimit);
        boolean needBottom = (showBottom > tileHeight) && (rowIndex < rowLimit);

        if (tileCache.contains(colIndex, rowIndex) && (!needRight || tileCache.contains(colIndex + 1, rowIndex)) && (!needBottom || tileCache.contains(colIndex, rowIndex + 1)) && (!needRight || !needBottom || tileCache.contains(colIndex + 1, rowIndex + 1))) {
            isMoving = false;
        }

        return isMoving;
    }

    /**
     * Fills colIndex and rowIndex with each tile index touched between start and start plus the
     * screen, widened by margin on every side.
     */
    private void computeTileRange(int startX, int startY, int margin) {
        int endX = startX + screenWidth;
        int endY = startY + screenHeight;
        int stepX = tileWidth / 4;
        int stepY = tileHeight / 4;

        // On a square screen, the inset is trimmed from the x or the y axis, depending on the
        // rotation and on BasePane's shape.
        if (screenWidth == screenHeight) {
            int orientation = CompassSensor.getRotation();
            boolean natural = (orientation == 0 || orientation == 3);
            boolean portrait = BasePane.width < BasePane.height;
            if ((portrait && natural) || (!portrait && !natural)) {
                startX += BasePane.inset;
                endX -= BasePane.inset;
            } else {
                startY += BasePane.inset;
                endY -= BasePane.inset;
            }
        }


        startX -= margin;
        endX += margin;
        startY -= margin;
        endY += margin;


        // Both arrays have the same length, so one loop resets them; the reset stops values from
        // an earlier call from being counted.
        for (int i = 0; i < colIndex.length; i++) {
            colIndex[i] = -1;
            rowIndex[i] = -1;
        }


        int colCount = 0;
        int lastCol = -1;

        // Samples every quarter tile and records each new column, then adds the column of the end
        // edge; start 300, width 480 and tile 256 give columns 1, 2 and 3.
        while (startX < endX) {
            int col = startX / tileWidth;
            if (col != lastCol) {
                colIndex[colCount++] = col;
            }

            lastCol = col;
            startX += stepX;
        }

        int finalCol = endX / tileWidth;
        if (finalCol != lastCol) {
            colIndex[colCount] = finalCol;
        }

        int rowCount = 0;
        int lastRow = -1;
        while (startY < endY) {
            int r = startY / tileHeight;
            if (r != lastRow) {
                rowIndex[rowCount++] = r;
            }
            lastRow = r;
            startY += stepY;
        }

        int finalRow = endY / tileHeight;
        if (finalRow != lastRow) {
            rowIndex[rowCount] = finalRow;
        }
    }

    /**
     * With a margin, every uncached tile around the view goes into a rebuilt queue, which starts
     * if add reported any; with no margin or nothing missing, the queue stops.
     */
    private void refreshTiles(int viewX, int viewY) {
        if (drawQueue == null) {
            return;
        }

        if (margin > 0) {
            int missingCount;


            computeTileRange(viewX, viewY, margin);

            drawQueue.clear();


            missingCount = 0;
            for (int col = 0; col < colIndex.length; col++) {
                int column = colIndex[col];
                if (column != -1) {
                    for (int row = 0; row < rowIndex.length; row++) {
                        int rowVal = rowIndex[row];
                        if (rowVal != -1 && !tileCache.contains(column, rowVal)) {
                            missingCount += drawQueue.add(column, rowVal);
                        }
                    }
                }
            }


            if (missingCount != 0) {
                drawQueue.start();
                return;
            }
        }


        drawQueue.stop();
    }

    /**
     * Large-tile mode: returns one, two or four requests that clip the top-left tile and any
     * right, bottom and corner neighbours, or null outside the map; grid mode goes to
     * collectRequests.
     */
    public TileRequest[] getTileRequests(int viewX, int viewY, TileRequest[] tileRequest) {
        int col;
        int row;
        int drawRight;
        int drawBottom;

        if (tileCount == 0) {


            // Reached only when tileCount is 0; a tile smaller than the screen raises the message
            // as an undeclared checked Exception.
            if (tileHeight < screenHeight || tileWidth < screenWidth) {
                throw sneakyThrow(new Exception("Die aktuelle Karte unterstützt nicht die Displayabmessungen!"));
            }
        } else {
            tileRequest = collectRequests(viewX, viewY, tileRequest, false);
            return tileRequest;
        }


        viewX += tileWidth;
        viewY += tileHeight;

        col = viewX / tileWidth;
        row = viewY / tileHeight;


        // This bound adds one more tile than the mapWidth test in checkMove.
        if (viewX < 0 || viewY < 0 || viewX >= (mapWidth + tileWidth) || viewY >= (mapHeight + tileHeight)) {

            tileRequest = null;
            return tileRequest;
        }


        // Tile 512, screen 480 by 320 at view (100, 300): part 0 takes (100, 300) sized 412 by
        // 212; part 1 is 68 wide at x 412; part 2 is 108 high at y 212; part 3 is 68 by 108, so
        // the parts sum to 480 by 320.
        int viewOffsetX = viewX % tileWidth;
        int viewOffsetY = viewY % tileHeight;
        int viewRight = viewOffsetX + screenWidth;
        int viewBottom = viewOffsetY + screenHeight;

        drawRight = (viewRight > tileWidth && col < columnLimit) ? 1 : 0;
        drawBottom = (viewBottom > tileHeight && row < rowLimit) ? 1 : 0;

        int partCount = 1;
        if (drawRight != 0 || drawBottom != 0) {
            partCount = (drawRight != 0 && drawBottom != 0) ? 4 : 2;
        }


        // The caller's array is reused when its length fits, and each entry is kept while it still
        // points at the same tile.
        if (tileRequest == null || tileRequest.length != partCount) {
            tileRequest = new TileRequest[partCount];
        }


        TileRequest req = null;
        int part = 0;
        if (tileRequest[0] == null || !tileRequest[0].isAt(col, row)) {
            // getTile may load the tile synchronously here.
            req = new TileRequest(getTile(col, row), col, row);
            tileRequest[0] = req;
        } else {
            req = tileRequest[0];
        }
        req.srcX = viewOffsetX;
        req.srcY = viewOffsetY;
        req.width = (drawRight != 0) ? tileWidth - (tileRequest[0]).srcX : screenWidth;
        req.height = (drawBottom != 0) ? tileHeight - (tileRequest[0]).srcY : screenHeight;
        req.part = 0;
        req.dstX = 0;
        req.dstY = 0;
        // enqueue keeps the request only while a pending list exists, so put can fill in its image
        // later.
        if (req.image == null || req.image.isRecycled()) {
            tileCache.enqueue(req);
        }
        part++;


        // Prefetching uses the shifted coordinates, the same ones checkMove passes to
        // computeTileRange.
        refreshTiles(viewX, viewY);


        if (drawRight != 0) {
            int rightCol = col + 1;
            if (tileRequest[1] == null || !tileRequest[1].isAt(rightCol, row)) {
                tileRequest[1] = new TileRequest(getTile(rightCol, row), rightCol, row);
            }


            req = tileRequest[1];
            req.srcX = 0;
            req.srcY = (tileRequest[0]).srcY;
            req.width = viewRight % tileWidth;
            req.height = (tileRequest[0]).height;
            req.part = 1;
            req.dstX = (tileRequest[0]).width;
            req.dstY = 0;


            if (req.image == null || req.image.isRecycled()) {
                tileCache.enqueue(req);
            }


            // The bottom part then goes to index 2, or to index 1 without a right part; its part
            // field stays 2 either way, and the corner takes the last index.
            part = 2;
        }


        if (drawBottom != 0) {
            int bottomRow = row + 1;
            if (tileRequest[part] == null || !tileRequest[part].isAt(col, bottomRow)) {
                tileRequest[part] = new TileRequest(getTile(col, bottomRow), col, bottomRow);
            }


            req = tileRequest[part];
            req.srcX = (tileRequest[0]).srcX;
            req.srcY = 0;
            req.width = (tileRequest[0]).width;
            req.height = viewBottom % tileHeight;
            req.part = 2;
            req.dstX = 0;
            req.dstY = (tileRequest[0]).height;


            if (req.image == null || req.image.isRecycled()) {
                tileCache.enqueue(req);
            }


            part++;
        }


        if (drawRight != 0 && drawBottom != 0) {
            int rightCol = col + 1;
            int bottomRow = row + 1;
            if (tileRequest[part] == null || !tileRequest[part].isAt(rightCol, bottomRow)) {
                tileRequest[part] = new TileRequest(getTile(rightCol, bottomRow), rightCol, bottomRow);
            }


            req = tileRequest[part];
            req.srcX = 0;
            req.srcY = 0;
            req.width = viewRight % tileWidth;
            req.height = viewBottom % tileHeight;
            req.part = 3;
            req.dstX = (tileRequest[0]).width;
            req.dstY = (tileRequest[0]).height;


            if (req.image == null || req.image.isRecycled()) {
                tileCache.enqueue(req);
            }


        }

        return tileRequest;
    }

    /**
     * Stores the view, then walks tile-aligned positions from the shifted top-left tile to the far
     * screen edges and returns true at the first tile not in the cache.
     */
    private boolean hasUnloadedTile(int viewX, int viewY) {
        this.viewX = viewX;
        this.viewY = viewY;

        int x1 = viewX + tileWidth;
        int y1 = viewY + tileHeight;

        int startCol = x1 / tileWidth;
        int px = startCol * tileWidth;
        int startRow = y1 / tileHeight;
        int py = startRow * tileHeight;

        int endX = x1 + screenWidth;

        int endY = y1 + screenHeight;

        int yOffset = py - y1;
        int col = 0;
        int xOffset = px - x1;

        while (px < endX) {
            int columnIndex = px / tileWidth;
            int row = 0;
            int ty = yOffset;
            int y = py;

            while (y < endY) {
                int rowIndex = y / tileHeight;
                if (!tileCache.contains(columnIndex, rowIndex)) {
                    return true;
                }
                ty += tileHeight;
                y += tileHeight;
                row++;
            }

            xOffset += tileWidth;
            px += tileWidth;
            col++;
        }

        return false;
    }

    /**
     * Grid mode: fills one request per tile that the shifted screen touches, column by column,
     * with negative or zero draw offsets from the first aligned tile, and queues every tile not
     * yet loaded.
     */
    public TileRequest[] collectRequests(int viewX, int viewY, TileRequest[] tileRequests, boolean isLoading) {
        this.viewX = viewX;
        this.viewY = viewY;

        int scrollX = 0;
        int scrollY = 0;

        // The inset shifts the axis that is shorter in the BasePane dimensions.
        if (BasePane.width < BasePane.height) {
            scrollX = BasePane.inset;
        } else {
            scrollY = BasePane.inset;
        }

        // Tile 256 on a 480 by 800 screen at view (100, 0): x runs from 356, so columns 1 to 3
        // with dstX from -100; y runs from 256, so rows 1 to 4, giving 12 requests.
        int x1 = viewX + tileWidth;
        int y1 = viewY + tileHeight;

        int startTileX = (x1 / tileWidth) * tileWidth;
        int startTileY = (y1 / tileHeight) * tileHeight;

        int x2 = x1 + screenWidth;
        int y2 = y1 + screenHeight;

        int xOffset = startTileX - x1;
        int yOffset = startTileY - y1;

        int tileIndex = 0;

        if (tileRequests == null || tileRequests.length != tileCount) {
            tileRequests = new TileRequest[tileCount];
        }


        // The queue is rebuilt from this call's tiles only; getTile below suspends it when it
        // already holds the tile being fetched.
        drawQueue.clear();

        int loadingTasks = 0;

        for (int px = startTileX; px < x2; px += tileWidth) {
            int column = px / tileWidth;
            int ty = yOffset;

            for (int py = startTileY; py < y2; py += tileHeight) {
                int row = py / tileHeight;
                TileRequest req = tileRequests[tileIndex];
                if (req == null) {
                    req = new TileRequest();
                    tileRequests[tileIndex] = req;
                }

                req.col = column;
                req.row = row;
                req.dstX = xOffset - scrollX;
                req.dstY = ty - scrollY;
                req.width = tileWidth;
                req.height = tileHeight;
                req.image = getTile(column, row);

                // Wenn das Bild nicht im Speicher ist
                if (req.image == null || req.image.isRecycled()) {
                    tileCache.enqueue(req);
                    loadingTasks += drawQueue.add(req.col, req.row);
                }

                tileIndex++;
                ty += tileHeight;
            }

            xOffset += tileWidth;
        }

        // Zusätzliche Bereinigung des Arrays
        for (int i = 0; i < tileCount; i++) {
            // Entries from tileIndex on are cleared, so callers find the end of this call's list
            // at the first null.
            if (i >= tileIndex) {
                tileRequests[i] = null;
            }
        }

        // The queue runs only while add reported tiles to load.
        if (loadingTasks != 0) {
            drawQueue.start();
        } else {
            drawQueue.stop();
        }

        return tileRequests;
    }

    /**
     * Needs the tileCache that configure creates.
     */
    public void setListener(TileListener tileListener) {
        tileCache.listener = tileListener;
    }

    /**
     * Storage types 0 and 5 decode the layer info with ByteDecoder; 1, 3 and 4 give an
     * IndexedTileSource of that type with the layer's key and index; any other value gives null,
     * which is passed on to openWithFallback.
     */
    private PackStream createSource(Layer layer) {
        PackStream source;
        LayerInfo info = layer.getInfo();
        switch (info.storageType) {
            case 0:
                source = new ByteDecoder(layer.getInfo());
                break;
            case 1:
                source = new IndexedTileSource(1, info.sourceKey, info.sourceIndex);
                break;
            case 3:
                source = new IndexedTileSource(3, info.sourceKey, info.sourceIndex);
                break;
            case 4:
                source = new IndexedTileSource(4, info.sourceKey, info.sourceIndex);
                break;
            case 5:
                source = new ByteDecoder(layer.getInfo());
                break;
            default:
                source = null;
                break;
        }

        return source;
    }


    /**
     * Synchronized on the view. Cached tiles and border indices of 0 or below come straight from
     * the cache, which is null for an uncached border; with onlyCheck, a missing file returns null
     * without opening anything.
     */
    synchronized final Icon loadTile(int col, int row, boolean onlyCheck) {

        Icon srcImage = null;
        if (tileCache.contains(col, row) || (col <= 0) || (row <= 0)) {
            srcImage = tileCache.get(col, row);
        } else {
            String path = source.getInfo().tilePath(this.pathPrefix, col - 1, row - 1);
            String name = source.getInfo().tileName(col - 1, row - 1);
            if (onlyCheck && !FileCheck.exists(path)) {

                return srcImage;
            }


            recentPaths[slotIndex % 8] = path;


            PackStream source = null;
            try {
                // the reader may throw this without declaring it
                if (false) {
                    throw (InvalidVersionException) null;
                }
                // On a version mismatch the app context is flagged and source stays null, so the
                // fallback branch below decides the result.
                source = PackReader.openWithFallback(path, name, createSource(this.source), sourceType, version);
            } catch (InvalidVersionException e) {
                AppContext.getInstance().setVersionMismatch(true);
            }

            try {
                loading = true;


                // Before the new tile is stored, cached tiles farther than the cache span from it
                // are recycled.
                tileCache.evictOutside(col, row);

                if (source != null && !source.isDetached()) {
                    try {
                        srcImage = BitmapDecoder.decode(source);
                    } catch (Exception e) {
                        Log.warn("load Image Error!", e);
                        fallbackTile = (fallbackTile == null) ? BitmapDecoder.createEmpty(tileWidth, tileHeight) : fallbackTile;
                        srcImage = fallbackTile;
                    }
                } else if (columnLimit > 2 && rowLimit > 2) {
                    fallbackTile = (fallbackTile == null) ? BitmapDecoder.createEmpty(tileWidth, tileHeight) : fallbackTile;
                    srcImage = fallbackTile;
                }

                tileCache.put(col, row, srcImage);
            } catch (Exception e) {
                e.printStackTrace();
                Log.error("load Image Err", e);
                // Errors are logged and passed on; the finally block still closes the source and
                // clears loading.
                throw e;
            } finally {

                if (source != null) {
                    source.close();
                }
                loading = false;
            }
        }

        return srcImage;
    }

    /**
     * notifying is raised around the drain so that put skips the listener call; put lowers the
     * flag again after scanning a pending list.
     */
    public void redraw() {
        tileCache.notifying = true;
        drawQueue.drain();
        tileCache.notifying = false;
    }

    /**
     * Online, a tile missing from the cache is loaded on this thread; offline, it is null until
     * something puts it.
     */
    private Icon getTile(int col, int row) {
        Icon image;
        if (offline == false) {
            if (drawQueue.isSuspended() == false && drawQueue.contains(col, row)) {
                drawQueue.suspend();
            }
            image = (tileCache.contains(col, row)) ? tileCache.get(col, row) : loadTile(col, row, false);
        } else {
            image = (tileCache.contains(col, row)) ? tileCache.get(col, row) : null;
        }
        return image;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
