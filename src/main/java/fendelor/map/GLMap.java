/*
 * Draws the map through a native OpenGL ES engine: the view is its own renderer, and each GL
 * callback forwards to native methods. onSurfaceCreated looks up callback method names by
 * reflection and passes them to nativeInitGL, then sets up the 3D state, the base map from the
 * provider's first entry and an atlas from the second through setMap. Every frame, bindTile
 * uploads the current tile's levels into a new texture and nativeDrawIteration draws with the
 * public view fields. The native side calls back through a, b and the call* methods, which forward
 * to abstract hooks, ResourceLoader or Log. stopRendering and destroyMap tear the native map down
 * until the next surface creation.
 */
package fendelor.map;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MIDlet;

import unnamed.Component;
import unnamed.LayerListener;
import unnamed.CalibrationPoint;
import unnamed.MapState;
import unnamed.RouteLayers;
import unnamed.Layer;
import unnamed.MapEntry;
import unnamed.Tile;
import unnamed.ResourceLoader;
import unnamed.Log;

public abstract class GLMap extends GLSurfaceView
    implements GLSurfaceView.Renderer, Component
{
    private boolean surfaceReady = false;
    /**
     * Cleared by stopRendering and destroyMap; onDrawFrame then draws nothing and calls destroyMap
     * instead.
     */
    private boolean drawEnabled = true;
    /**
     * Set once destroyMap has run; onDrawFrame does no work while it is true.
     */
    public boolean destroyed = false;
    /**
     * True once onSurfaceCreated has finished; gates nativeResize and tells the next surface
     * creation to tear down the old native map.
     */
    public boolean initialized = false;

    /**
     * View state written from outside the class and read by onDrawFrame on every frame.
     */
    public double centerLat = 0.0D;
    public double centerLon = 0.0D;
    public double rotation = 0.0D;
    public int zoomLevel = 0;
    /**
     * Index of the layer chosen in setMap; tile zoom values are made relative to it before
     * drawing.
     */
    public int tileOffset = 0;
    /**
     * Starts at -1 so the first setMap call with any valid level passes the change check.
     */
    public int layerIndex = -1;
    /**
     * One-slot buffer for glGenTextures, overwritten on every bindTile call that uploads.
     */
    private int[] textureIds = new int[1];
    private RouteLayers currentMap = null;
    private MapState mapProvider;


    public abstract Tile currentTile();

    /**
     * Runs on the GL thread each frame. When the current tile has pixel data, a new texture name
     * is generated and stored in tile.textureId. Returns null when there is nothing to upload.
     */
    private Tile bindTile(GL10 gl10){
        Tile tile = null;
            Tile next = currentTile();
            if (next != null && next.bitmap != null && next.bitmap.pixels != null) {
                tile = next;
                gl10.glGenTextures(1, textureIds, 0);
                tile.textureId = textureIds[0];
                gl10.glBindTexture(GLES10.GL_TEXTURE_2D, tile.textureId);

                // Mipmapped minification matches uploadTexture, which sends every level of the
                // tile; clamping keeps edge texels from wrapping at tile borders.
                gl10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER,
                        GLES10.GL_LINEAR_MIPMAP_NEAREST);
                gl10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER,
                        GLES10.GL_LINEAR);
                gl10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S,
                        GLES10.GL_CLAMP_TO_EDGE);
                gl10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T,
                        GLES10.GL_CLAMP_TO_EDGE);
                gl10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_DECAL);

                // The upload holds the tile loader's monitor, so code synchronizing on the same
                // loader cannot run at the same time.
                synchronized (next.loader) {
                      uploadTexture(next);
                }
            }

        return tile;
    }

    /**
     * Uploads tile.levels[0] to tile.levels[levelCount - 1] as mipmap levels 0 onward into the
     * currently bound texture, then calls release on the tile; levels must hold at least
     * levelCount entries, and the texture must already be bound, as bindTile does.
     */
    public void uploadTexture(Tile tile)  {
            for (int i = 0; i < tile.levelCount; i++) {
                GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, i, (Bitmap) tile.levels[i], 0);
            }
        tile.release();
    }


    /**
     * setRenderer must come before setRenderMode, since GLSurfaceView only accepts a render mode
     * once a renderer is set.
     */
    public GLMap(MapState mapProvider) {
        super(MIDlet.getApp());
        initialized = false;
        this.mapProvider = mapProvider;
        this.setRenderer(this);
        this.setFocusableInTouchMode(true);
        this.setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Does nothing unless the map or level index changed. For a non-null map it picks the first
     * layer whose width divided by the latitude span of its first tile's points[0] and points[2]
     * is at most 5841.649, steps that index down for layerIndex above 1 and for p of 1, clamps it
     * at 0, and hands that layer's bounds to nativeInitAtlas.
     */
    public void setMap(RouteLayers map, int layerIndex) {
        if (this.currentMap != map || layerIndex != this.layerIndex) {
            this.currentMap = map;
            this.layerIndex = layerIndex;
            // p is passed as the projection argument: 0 for maps named OpenCycleMap or
            // OpenStreetMap in any letter case, 1 for every other map.
            int p = 1;
            if (map != null && (map.getName().equalsIgnoreCase("OpenCycleMap") || map.getName()
                    .equalsIgnoreCase("OpenStreetMap"))) {
                p = 0;
            }
            if (map != null) {
                int[] ids = map.getIds();
                int length = ids.length;
                int i = 0;
                // If no layer passes the test, tileOffset keeps its value from the previous call.
                while (true) {
                    if (i < length) {
                        Layer layer = map.getLayer(i);
                        CalibrationPoint nw = layer.getInfo().projection.firstTile.points[0];
                        CalibrationPoint se = layer.getInfo().projection.firstTile.points[2];
                        float latSpan = se.position.getLatitude() - nw.position.getLatitude();
                        if (layer.width / latSpan <= 5841.649F) {
                            this.tileOffset = i;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }

                // Worked case: a first match at i = 3 with layerIndex 2 and p 1 gives 3 - 1 - 1 =
                // 1; a match at 0 with both steps would reach -1 and is clamped to 0 below.
                if (layerIndex > 1) {
                    this.tileOffset--;
                }
                if (p > 0) {
                    this.tileOffset--;
                }
                if (this.tileOffset < 0) {
                    this.tileOffset = 0;
                }

                Layer layer = map.getLayer(this.tileOffset);
                CalibrationPoint nw = layer.getInfo().projection.firstTile.points[0];
                CalibrationPoint se = layer.getInfo().projection.firstTile.points[2];
                // points[0] supplies minX and minY and points[2] supplies maxX and maxY, each as
                // longitude and latitude.
                double minX = nw.position.getLongitude();
                double minY = nw.position.getLatitude();
                double maxX = se.position.getLongitude();
                double maxY = se.position.getLatitude();
                this.nativeInitAtlas("", layer.width, layer.height,
                        layer.getInfo().tileWidth,  layer.getInfo().tileHeight, layer.getInfo().scale, minX,
                        minY, maxX, maxY, layerIndex, p,
                        "NO_CACHE");
            }

        }

    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig cfg){
        // A recreated surface gets a new GL context, so any native map from the previous one is
        // torn down first; the new one draws again and gets its atlas from setMap anew.
        boolean wasInitialized = this.initialized;

        if (wasInitialized) {
            this.destroyMap();
            this.destroyed = false;
            this.drawEnabled = true;
            // Clearing currentMap makes the setMap call below pass its change check even when the
            // same map was set before at level 1.
            this.currentMap = null;
        }

        MapEntry[] maps = this.mapProvider.getMaps();
        // The casts assume getMaps returns the base Layer at index 0 and a RouteLayers at index
        // 1.
        Layer baseLayer = (Layer) maps[0];

        // names of the callback methods handed to the native renderer
        String[] callbackList = new String[10];
        // Slots are filled in order; if a lookup throws, that slot and every later one stay null
        // and nativeInitGL still receives the array. Each name must match a public method of this
        // class with exactly the listed parameter types.
        try {
            callbackList[0] = GLMap.class.getMethod("b", String.class).getName();
            callbackList[1] = GLMap.class.getMethod("callRequestTile", int.class, int.class,
                  long.class).getName();
            callbackList[2] = GLMap.class.getMethod("a", String.class).getName();
            callbackList[3] = GLMap.class.getMethod("callSetAltitudeTxt", int.class)
                  .getName();
            callbackList[4] = GLMap.class.getMethod("callHL", int.class).getName();
            callbackList[5] = GLMap.class.getMethod("callToCoordinate", int.class, int.class,
                  int.class).getName();
            callbackList[6] = GLMap.class.getMethod("callRequestTexTile", int.class, int.class,
                  int.class).getName();
            callbackList[7] = GLMap.class.getMethod("callToPixel", float.class, float.class,
                  int.class).getName();
            callbackList[8] = GLMap.class.getMethod("callBreakTexTile", int.class, int.class,
                  int.class).getName();
            callbackList[9] = GLMap.class.getMethod("callBreakTexTileAll").getName();
        } catch (SecurityException securityException) {
        } catch (NoSuchMethodException noSuchMethodException) {
        }

        // The native setup order is GL first, then 3D state, then the base map, then the atlas
        // through setMap; initialized is set only after all of them.
        this.nativeInitGL(this.mapProvider.getViewWidth(), this.mapProvider.getViewHeight(),
                this.mapProvider.getViewDpi(), callbackList);

        this.nativeInit3D();
        CalibrationPoint nw = baseLayer.getInfo().projection.firstTile.points[0];
        CalibrationPoint se = baseLayer.getInfo().projection.firstTile.points[2];
        this.nativeInitMap(baseLayer.getInfo().path, baseLayer.width, baseLayer.height,
                baseLayer.getInfo().tileWidth, baseLayer.getInfo().tileHeight, baseLayer.getInfo().scale,
                nw.position.getLongitude(), nw.position.getLatitude(), se.position.getLongitude(), se.position.getLatitude());
        // With layerIndex 1, setMap applies no level step, only the step for p.
        this.setMap((RouteLayers) maps[1], 1);

        this.initialized = true;


    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Before onSurfaceCreated completes, or after destroyMap, the new size is not forwarded.
        if (this.initialized) {
            this.nativeResize(width, height);
        }
        this.surfaceReady = true;

    }



    @Override
    public void onDrawFrame(GL10 gl10) {

        Tile tile2bind = null;
        if (!this.destroyed) {
            if (this.drawEnabled) {

                tile2bind = bindTile(gl10);

                if (tile2bind != null) {
                    // The level is the tile's zoom made relative to the layer chosen in setMap.
                    // With no tile, -1 is passed for all tile values.
                    this.nativeDrawIteration(this.centerLat, this.centerLon, this.rotation,
                            this.zoomLevel, tile2bind.textureId, tile2bind.column, tile2bind.row,
                            tile2bind.zoom - this.tileOffset);
                } else {
                    this.nativeDrawIteration(this.centerLat, this.centerLon, this.rotation,
                            this.zoomLevel, -1, -1, -1, -1);
                }

            } else {
                // Reached after stopRendering or destroyMap cleared drawEnabled; destroyMap sets
                // destroyed, so later frames skip all work.
                destroyMap();
            }
        }
    }

    public abstract void breakTexTile(int z, int x, int y);

    /**
     * Pauses the native side and stops continuous drawing; resumeRendering restores continuous
     * mode and requests a frame.
     */
    public void pauseRendering() {
        this.nativeOnPause();
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public abstract String requestTile(int x, int y, long id);

    public void resumeRendering() {
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        this.setFocusableInTouchMode(true);
        this.requestRender();
    }

    public abstract int[] toPixel(float lat, float lon, int z);

    /**
     * Teardown is deferred: clearing drawEnabled and requesting a frame makes onDrawFrame call
     * destroyMap on the GL thread.
     */
    public void stopRendering() {
        this.drawEnabled = false;
        this.setRenderMode(RENDERMODE_CONTINUOUSLY);
        this.requestRender();
    }

    /**
     * Runs once per native map: destroyed is set here and cleared only when onSurfaceCreated
     * builds a new one. Clearing initialized makes onSurfaceChanged skip resizing.
     */
    public void destroyMap() {
        if (!this.destroyed) {
            this.drawEnabled = false;
            this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            this.requestRender();
            this.nativeOnDestroy();
            this.setRenderMode(RENDERMODE_WHEN_DIRTY);
            this.destroyed = true;
            this.initialized = false;
            // The provider is told only when it implements LayerListener.
            if (this.mapProvider instanceof LayerListener) {
                ((LayerListener) this.mapProvider).onMapDestroyed();
            }


        }
    }

    /**
     * This and the other call* methods are the names registered in onSurfaceCreated; renaming one
     * or changing its parameter types makes its getMethod lookup fail, leaving its slot and all
     * later slots null.
     */
    public String callRequestTile(int a, int b, long c) {
        return this.requestTile(a, b, c);
    }

    /**
     * Loads a resource's bytes through ResourceLoader; any exception is logged as a warning and
     * null is returned.
     */
    public byte[] a(String n) {
        byte[] bytes = null;

        try {
            bytes = ResourceLoader.loadBytes(n, true);
        } catch (Exception e) {
            Log.warning("load byte icon faild", e);
        }

        return bytes;
    }

    /**
     * Registered in callback slot 0; forwards text from the native side to Log.debug.
     */
    public void b(String s) {
        Log.debug(s);
    }

    @Override
    public String toString() {
        return "GLMap";
    }

    public native void nativeInit3D();

    public native void nativeInitGL(int width, int height, int dpi, String[] callbacks);

    public native void nativeInitAtlas(String atlasPath, int width, int height, int tileWidth,
            int tileHeight, double scale, double minX, double minY, double maxX,
            double maxY, int layerIndex, int projection, String cacheMode);

    public native void nativeInitMap(String mapPath, int width, int height, int tileWidth, int tileHeight,
            double scale, double minX, double minY, double maxX, double maxY);

    public abstract void clearTexTiles();

    public native void nativeCloseTrack();

    public abstract void requestTexTile(int x, int y, int level);

    public native void nativeDrawIteration(double lat, double lon, double heading, int selX, int selY,
            int selZ, int selElevation, int displacement);

    public native int nativeGetCameraHeight();

    public native float nativeGetLocationLat();

    public native float nativeGetLocationLon();

    public native void nativeNotifyTile(String key, String path);

    public native void nativeOnDestroy();

    public native void nativeOnPause();

    public native void nativeResize(int w, int h);

    public native void nativeScale(int dir);

    public native void nativeSetLocationLatLon(float lat, float lon);

    public native void nativeSetMode(int p_mode, int scale);

    public native void nativeSetTouch(int startX, int lastX, int startY, int lastY,
            float fDistance, float fValue, int distance);

    public native void nativeSetTrack(float[] coord, float[] ele, String[] speed);

    public abstract void setAltitudeTxt(int alt);

    public abstract float[] toCoordinate(int posX, int posY, int z);

    public abstract boolean isHighlighted(int zoom);

    public void callSetAltitudeTxt(int x){
        setAltitudeTxt(x);
    }

    public boolean callHL(int x){
        return isHighlighted(x);
    }

    public int[] callToPixel(float lat, float lon, int z){
        return toPixel(lat, lon, z);
    }

    public float[] callToCoordinate(int posX, int posY, int z){
        return toCoordinate(posX, posY, z);
    }

    public void callRequestTexTile(int x, int y, int level){
        requestTexTile(x, y, level);
    }

    public void callBreakTexTile(int z, int x, int y){
        breakTexTile(z, x, y);
    }

    public void callBreakTexTileAll(){
        clearTexTiles();
    }

}
