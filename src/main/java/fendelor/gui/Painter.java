/*
 * Draws a view onto an Android SurfaceView through its SurfaceHolder, using either the subclass's
 * paint or, while a scene is active, that scene's frames. Every redraw path ends in drawLocked,
 * which locks the holder's canvas, runs onDraw and posts the result. redrawRegion narrows that
 * lock to a dirty rectangle kept in the shared Graphics. Nothing is drawn until a surface callback
 * has marked the surface ready, and requests from other threads reach the UI thread as posted
 * tasks or as this Runnable.
 */
package fendelor.gui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.midlet.MIDlet;

import unnamed.Animation;
import unnamed.AnimatedView;
import unnamed.BackgroundExecutor;
import unnamed.Component;
import unnamed.DisplayManager;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.LayerManager;
import unnamed.PaintLoop;
import unnamed.PaintTask;
import unnamed.RectPaintTask;

public abstract class Painter extends SurfaceView implements SurfaceHolder.Callback, Component, AnimatedView, Runnable {
	private boolean surfaceReady;
	boolean drawing;
	private Graphics graphics;
	private Animation scene;
	private SurfaceHolder holder;
	/**
	 * Static accessors that let code outside the class reach the private scene and startAnimation;
	 * setScene returns the value it stored.
	 */
	public static Animation getScene(Painter obj) {
		return obj.scene;
	}
	public static Animation setScene(Painter obj,Animation val) {
		obj.scene=val;
		return val;
	}
	public static void dispatchAnimation(Painter obj,Object animation) {
		obj.startAnimation(animation);
	}
	int frameCount=0;
	public Painter() {
        super(MIDlet.getApp());
        holder=getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // Both surface callbacks keep the holder they are given, mark the surface ready and draw
        // once over the whole canvas, since a null rect locks all of it.
        this.holder=holder;
    	this.holder.addCallback(this);
    	surfaceReady = true;
    	drawLocked(null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        this.holder=holder;
    	this.holder.addCallback(this);
    	surfaceReady = true;
        drawLocked(null);
	}
	private void drawLocked(Rect rect) {
        // The drawing flag drops nested or repeated calls while a frame is in progress, and
        // nothing is locked before a surface callback has run.
        if (drawing || !surfaceReady) return;
        drawing = true;
        Canvas c = null;
        try {
            if (rect != null)
                c = holder.lockCanvas(rect);
            else
            	c = holder.lockCanvas();
            if (c != null) onDraw(c);
        } finally {
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
            drawing = false;
        }
    }
    @Override
    protected void onDraw(Canvas canvas){
    // The Graphics is built once with the view size at that moment; later frames only swap in the
    // newly locked canvas.
    if(graphics==null)
		graphics=new Graphics(canvas, getWidth(), getHeight());
    else
    	graphics.canvas=canvas;
    if(scene!=null&&scene.active) {
    // An active scene either paints the frame here or has a frame task run in the background under
    // tag 1111; only without an active scene is the subclass paint used.
    if(scene.paintsDirectly())
		scene.paintFrame(graphics);
    else
    	BackgroundExecutor.executeTagged(scene.createFrameTask(graphics), 1111);
    }
    else paint(graphics);
}
	public void redrawAll() {
		if(DisplayManager.instance==null) return;
		if(DisplayManager.instance.uiThread==null) return;
		if(graphics!=null) {
			graphics.dirty.left=0;
			graphics.dirty.top=0;
			graphics.dirty.right=getWidth();
			graphics.dirty.bottom=getHeight();
		}
		drawLocked(null);
	}
		public void redrawRegion(int x, int y, int width, int height) {
			if(DisplayManager.instance==null) return;
			if(DisplayManager.instance.uiThread==null) return;
			// Right and bottom edges are clipped to the view, but left and top are not; for x=100
			// and width=300 on a 320 wide view, the dirty right edge becomes 320.
			int rightx=x+width;
			int bottomy=y+height;
			if(rightx>getWidth()) rightx = getWidth();
			if(bottomy>getHeight()) bottomy = getHeight();
			if(graphics!=null) {
			graphics.dirty.left=x;
			graphics.dirty.top=y;
			graphics.dirty.right=rightx;
			graphics.dirty.bottom=bottomy;
			}
			drawLocked(graphics!=null ? graphics.dirty : null);
		
	}
	/**
	 * Test if the Displayable feels to be on top 
	 * 
	 * @return true if the Displayable feels to be on top 
	 */
	@Override
	public boolean isOnTop() {
        return true;
    }

    /**
	 * Set an animation to be played, the LayerManager is not used
	 * @param animation the animation to be played
	 * @param layerManager the LayerManager to play on
	 */
	@Override
	public void setAnimation(Object animation, LayerManager layerManager) {		
		setAnimation(animation);

	}
	
	/**
	 * Set an animation to be played
	 * 
	 * @param animation the animation to be played
	 */
	@Override
	public void setAnimation(Object animation) {
		// The animation is not started here but handed to the UI thread inside a PaintTask.
		GuiMaster.runOnUiThread(new PaintTask(this,animation));
	}
	private void startAnimation(Object animation) {
		if(animation==null) stop();
		BackgroundExecutor.executeTagged(new PaintLoop(this,animation,this),1111);
	}
	/**
	 * Stop the animation eventually currently running
	 */	
	@Override
	public void stop() {
		if(scene!=null) scene.stop();
	}
	/**
	 * Test if an animation is running
	 * 
	 * @return true if an animation is running
	 */
	@Override
	public boolean isAnimating() {
		return scene!=null&&scene.active&&!scene.finished;
	}

	/**
	 * Paint this view if nothing is animated
	 */
	public abstract void paint(Graphics g);
	@Override
	public void run() {
		redrawAll();
	}
	public void requestRedraw() {
		// Posting is skipped while a frame is being drawn; otherwise run, and so redrawAll, is
		// queued on the UI thread.
		if(!drawing)
    	  GuiMaster.runOnUiThread(this);
      }
	@Override
	public boolean isActive() {
		return false;
	}
	@Override
	public int getViewWidth() {
		return getWidth();
	}
	@Override
	public int getViewHeight() {
		return getHeight();
	}

	@Override
	public void redraw() {
		redrawAll();		
	}
	@Override
	public void resetState() {
		// These three hooks leave the surface alone while a scene is animating, so its frames are
		// not overdrawn; setBounds posts its rectangle as a RectPaintTask.
		if(!isAnimating()) requestRedraw();
	}
	@Override
	public void setBounds(int x, int y, int width, int height) {
		if(!isAnimating()) GuiMaster.runOnUiThread(new RectPaintTask(this,x,y,width,height));
	}
	@Override
	public void start() {
		if(!isAnimating()) redrawAll();
	}
}
