/*
 * A canvas that stacks LayerManager layers sorted by priority and plays one Animation at a time
 * over them. Layers are painted from index 0 upward, and input is offered from the last index down
 * until a layer returns true. The layer that accepts a press becomes pressedLayer and gets the
 * matching drag and release directly. While an animation runs, repaint requests are dropped and
 * input goes to the animation. paint relays out the layers after a size change, draws them, then
 * steps the active animation, posting any returned transition to the UI thread and clearing the
 * animation once it ends. A point press is also turned into a key code through a 3x3 grid of the
 * screen.
 */
package fendelor.gui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.KeySettings;
import unnamed.Animation;
import unnamed.AnimatedView;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Component;
import unnamed.Displayable;
import unnamed.FrameLayoutAware;
import unnamed.GuiMaster;
import unnamed.Graphics;
import unnamed.LayerListener;
import unnamed.LayerManager;
import unnamed.Log;
import unnamed.PointerTracker;
import unnamed.Screen;

public final class LayerCanvas extends Canvas implements CommandListener, Component, AnimatedView, Runnable
{
   /**
    * Layers.
    */
   private Vector layers;
   
   /**
    * Current Animation.
    */
   protected Animation activeAnimation;

   /**
    * The last animation passed to setAnimation, kept after it ends. activeAnimation is the one
    * being played and is cleared by paint when it finishes.
    */
   private Animation animation;

   /**
    * True while paint is stepping a running animation. It blocks repaint and sends key and point
    * input to the animation instead of the layers.
    */
   protected boolean animating;

   protected boolean animationLooping;
   /**
    * Set by sizeChanged, so the next paint calls layoutLayers first; layoutLayers clears it.
    */
   protected boolean needsRepaint;
   /**
    * Makes the first sizeChanged call always accepted.
    */
   protected boolean firstLayout = true;

   private static Command exitCommand = GuiMaster.backButton;

   private static Command okCommand = new Command("Ok", 4, 2);

   /**
    * Cached layers.size(), updated by addLayer, removeLayer and clearLayers; the input and paint
    * loops rely on it.
    */
   private int layerCount;

   private long lastClickTime;

   private boolean doubleClick;

   /**
    * The layer that accepted the latest press; later drags, releases and repeats go only to it.
    */
   private LayerManager pressedLayer;
   
   /**
    * Set by regionPressed and cleared by a drag or a release. While it is set, pointerPressed,
    * pointerDragged and keyRepeated ignore their events.
    */
   protected boolean pointerDown;
   public int pointerX;
   public int pointerY;

   public int width;

   public int height;

   /**
    * Thirds of the width and height, used by pointerPressed to map a press to a key code.
    */
   private int leftEdge;
   private int rightEdge;
   private int topEdge;
   private int bottomEdge;
   /**
    * notifyLayers repaints only the layers above this one.
    */
   private LayerManager overlay;
   private int menuPage;
	public PointerTracker pointerHandler;

    
   /**
    * Konstruktor von Canvas, setzt den FullScreenMode
    */
   public LayerCanvas()
   {
      // The frame layout is switched on only for subclasses that implement FrameLayoutAware.
      if (this instanceof FrameLayoutAware)
      {
         setFrameLayout(true);
      }
      setFullScreenMode(GuiMaster.fullDisplay);
      this.layers = new Vector();
      // A canvas that reports size 0 falls back to the display manager's size.
      this.width = this.getWidth() > 0 ? this.getWidth() : GuiMaster.getDisplay().manager.getDisplayWidth(0);
      this.height = this.getHeight() > 0 ? this.getHeight() : GuiMaster.getDisplay().manager.getDisplayHeight(0);
      this.pointerHandler = new PointerTracker(this);
      // E.g. on 240x320 the columns split at 80 and 160 and the rows at 106 and 212.
      int hTouchRegion = this.width/3;
      int vTouchRegion = this.height/3;
      this.leftEdge = hTouchRegion;
      this.rightEdge = 2*hTouchRegion;
      this.topEdge = vTouchRegion;
      this.bottomEdge = 2*vTouchRegion;

      // Back and Ok are added only outside full display; onCommand turns them into key presses.
      if (!GuiMaster.fullDisplay)
      {
         setCommandListener(this);
         addCommand(exitCommand);
         addCommand(okCommand);
      }
   }

   @Override
   public boolean isActive()
   {
      // True only when the first layer is a LayerManager with a frame view.
      if (this.layers != null && this.layers.size() > 0)
      {
         Object topLayer = this.layers.firstElement();
         if (topLayer instanceof LayerManager)
         {
            return ((LayerManager)topLayer).getFrameView() != null;
         }
      }
      return false;
   }
   
   @Override
   public void setAnimation(Object animation)
   {
      setAnimation((Animation) animation, false);
   }
   
   @Override
   public void setAnimation(Object animation, LayerManager overlay)
   {
      this.overlay = overlay;
      setAnimation((Animation) animation, false);
   }
   
   @Override
   public boolean isFocused()
   {
      return false;
   }
   
   public void setAnimation(Animation animation, boolean loop)
   {
      // A new animation is taken only when it differs from the active one and either nothing is
      // animating or null is passed. So null always resets the state, while a different animation
      // is ignored during a running one.
      if (this.activeAnimation != animation && (!this.animating || animation == null))
      {
         this.animating = false;
         this.activeAnimation = null;
         this.animation = animation;
         this.animationLooping = loop;
         
         if (animation != null)
         {
            // The stopped flag is reset so a reused animation can run again; startAnimation still
            // acts only if the animation reports it is running.
            this.animation.stopped = false;
            startAnimation(animation);
         }
      }
   }
   
   public Object getCurrentAnimation()
   {
      return animation;
   }

   @Override
   public boolean isAnimating()
   {
      return this.activeAnimation != null;
   }

   public boolean isLooping()
   {
      return this.animationLooping;
   }

   @Override
   public void stop()
   {
      this.animationLooping = false;
      if (this.animation != null)
      {
         this.animation.stop();
      }
      if (this.activeAnimation != null)
      {
         this.activeAnimation.stop();
      }
   }

   private void notifyLayers(Animation animation, Graphics gfx)
   {
      // Walks from the last layer down and stops at the overlay. E.g. with layers A, B, C and
      // overlay B, only C is repainted.
      for (int i = this.layers.size() - 1; i >= 0; i--)
      {
         Object component = this.layers.elementAt(i);
         if (component instanceof LayerListener)
         {
            LayerListener listener = (LayerListener) component;
            if (listener == overlay)
            {
               break;
            }
            listener.paint(gfx);
         }
      }
   }

   private void startAnimation(final Animation animation)
   {
      if (animation != null && animation.isRunning())
      {
         // The back buffer gets the current screen before activeAnimation is set, so this paint
         // still draws the layers and no animation frame.
         animation.attach(this);
         
         // Backup the current screen
         Graphics gfx = animation.getBackBuffer();
         if (gfx != null)
         {
            paint(gfx);
            animation.setBackground(gfx);
         }

         this.activeAnimation = animation;
         this.activeAnimation.frame = 0;
         // The frame counter restarts at 0 each time an animation is started.
         GuiMaster.runOnUiThread(this.activeAnimation);
      }
   }

   @Override
   public void onCommand(Command command, Displayable displayable)
   {
      // Back becomes LayerManager.KEY_BACK; any other command, which can only be Ok, is sent as
      // key code -5.
      if (command == exitCommand)
      {
         keyPressed(LayerManager.KEY_BACK);
      }
      else
      {
         keyPressed(-5);
      }
   }

   @Override
   public int getViewWidth()
   {
      return this.width;
   }

   @Override
   public int getViewHeight()
   {
      return this.height;
   }

   public void layoutLayers()
   {
      // The tap grid is recomputed from the size set by sizeChanged.
      int hTouchRegion = this.width/3;
      int vTouchRegion = this.height/3;
      this.leftEdge = hTouchRegion;
      this.rightEdge = 2*hTouchRegion;
      this.topEdge = vTouchRegion;
      this.bottomEdge = 2*vTouchRegion;
      try
      {
         // Calls dispose on every layer, in index order.
         for (int i = 0; i < this.layers.size(); i++)
         {
            ((LayerManager) this.layers.elementAt(i)).dispose();
         }
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }
      finally
      {
         // needsRepaint is cleared even when dispose throws, so a failed layout is not retried
         // until the next accepted size change.
         needsRepaint = false;
      }
   }

   @Override
   public void run()
   {
      // Requests a repaint, which is dropped while animating.
      repaint();
   }

   @Override
   protected void keyPressed(int key)
   {
      try
      {
         // Layers get the key from the top down until one returns true. During an animation the
         // animation gets it instead; a key bound in the key bindings runs its command instead.
         // The backlight is set to state 2 unless its state is -1, and any Throwable is logged,
         // never thrown.
         if (KeySettings.handleKey(key))
         {
         }
         else if (!animating && layers != null)
         {
            for (int i = layerCount - 1; i >= 0; --i)
            {
               LayerManager topLayer = (LayerManager) layers.elementAt(i);
               if (topLayer != null)
               {
                  if (topLayer.handleKeyPressed(key))
                  {
                     break;
                  }
               }
            }
         }
         else if (animation != null)
         {
            // The animation gets the game action here, while keyRepeated passes it the raw key
            // code.
            this.animation.handleKey(getGameAction(key));
         }
         if (GuiMaster.instance != null && GuiMaster.instance.backLight != null)
         {
            if (GuiMaster.instance.backLight.getState() != -1)
            {
               GuiMaster.instance.backLight.setState(2);
            }
         }
      }
      catch (Throwable e)
      {
         Log.error("key err", e);
      }
   }

   @Override
   protected void keyReleased(int key)
   {
      // Releases go only to the layers, top down, and are ignored while animating; there is no
      // pressedLayer routing.
      if (!animating && layers != null)
      {
         for (int i = layerCount - 1; i >= 0; --i)
         {
            if (((LayerManager) layers.elementAt(i)).handleKeyReleased(key))
            {
               break;
            }
         }
      }
   }

   protected void keyRepeated(int key)
   {
      // Also receives the key codes mapped from point presses by pointerPressed.
      if (!pointerDown)
      {
         if (!animating && layers != null)
         {
            // After a press, repeats go straight to the pressing layer without searching the
            // stack.
            if (pressedLayer != null)
            {
               pressedLayer.handleKeyRepeated(key);
            }
            else
            {
               for (int i = layerCount - 1; i >= 0; --i)
               {
                  if (((LayerManager) layers.elementAt(i)).handleKeyRepeated(key))
                  {
                     break;
                  }
               }
            }
         }
         else if (animation != null)
         {
            // The animation gets the raw key; when it handles it, doubleClick is set, so the next
            // point release skips the layers.
            if (this.animation.handleKey(key))
            {
               this.doubleClick = true;
            }
         }
      }
   }

   @Override
   protected void regionPressed(int x, int y, int width, int height)
   {
      // Set first, so point events are ignored until a drag or a release clears it; pressedLayer
      // is reset for this press.
      pointerDown = true;
      pressedLayer = null;
      if (layers != null)
      {
         if (!animating)
         {
            for (int i = layerCount - 1; i >= 0; --i)
            {
               LayerManager l = (LayerManager) layers.elementAt(i);
               if (l.handleRegionPressed(x, y, width, height))
               {
                  pressedLayer = l;
                  return;
               }
            }
         }
         else if (this.activeAnimation == null)
         {
            // The layers still get the press when the animating flag is set but no animation is
            // active.
            for (int i = layerCount - 1; i >= 0; --i)
            {
               LayerManager l = (LayerManager) layers.elementAt(i);
               if (l.handleRegionPressed(x, y, width, height))
               {
                  pressedLayer = l;
                  return;
               }
            }
         }
         else
         {
            this.activeAnimation.pressRegion(x, y, width, height);
         }
      }
   }

   /**
    * Point press. A press within 250 ms of the previous one is a double click and skips hit
    * testing and key mapping; the following release then skips handlePointerReleased. E.g. presses
    * at 1000 and 1200 ms differ by 200, so the second is a double click.
    */
   @Override
   protected void pointerPressed(int x, int y)
   {
      // The pointer tracker sees every press, even one that is then ignored.
      this.pointerHandler.pointerPressed(x,y);
      if (!pointerDown)
      {
         long time = System.currentTimeMillis();
         // Check double click
         long timeDiff = time - lastClickTime;
         doubleClick = timeDiff < 250;
         lastClickTime = time;

         pressedLayer = null;
         if (layers != null)
         {
            this.pointerX = x;
            this.pointerY = y;
            if (!doubleClick)
            {
               if (!animating)
               {
                  for (int i = layerCount - 1; i >= 0; --i)
                  {
                     LayerManager l = (LayerManager) layers.elementAt(i);
                     if (l.handlePointerPressed(x, y))
                     {
                        pressedLayer = l;
                        break;
                     }
                  }
               }
               else if (activeAnimation != null)
               {
                  activeAnimation.pointerPressed(x, y);
               }
               // The backlight is set to state 2 unless its state is -1, as for key presses.
               if (GuiMaster.instance != null)
               {
                  if (GuiMaster.instance.backLight.getState() != -1)
                  {
                     GuiMaster.instance.backLight.setState(2);
                  }
               }
               // Left column gives 2, right column 5, middle column top 1, bottom 6, centre 8; a
               // side-column press in the top or bottom row returns without a key. On 240x320,
               // (30,150) sends 2, (120,160) sends 8 and (30,20) sends nothing; x equal to 80
               // counts as the middle column.
               int key = 0;
               // map the touched screen region to a key code
               if(x < this.leftEdge)
               {
                  key = 2;
               }
               else if(x > this.rightEdge)
               {
                  key = 5;
               }
               if(key == 0)
               {
                  if(y < this.topEdge)
                  {
                     key = 1;
                  }
                  else if(y > this.bottomEdge)
                  {
                     key = 6;
                  }
               }
               else
               {
                  if(y < this.topEdge || y > this.bottomEdge)
                  {
                     return;
                  }
               }
               if (key != 0)
               {
                  keyRepeated(key);
               }
               else // touch screen as a key
               {
                  keyRepeated(8);
               }
            }
         }
      }
   }

   @Override
   protected void regionDragged(int x, int y, int width, int height)
   {
      // Region drags go to the pressing layer, or top down to the first layer that accepts them,
      // and also to a running animation.
      if (pressedLayer != null)
      {
         pressedLayer.handleRegionDragged(x, y, width, height);
      }
      else
      {
         for (int i = layerCount - 1; i >= 0; --i)
         {
            if (((LayerManager) layers.elementAt(i)).handleRegionDragged(x, y, width, height))
            {
               break;
            }
         }
      }
      if (animating && activeAnimation != null)
      {
         activeAnimation.dragRegion(x, y, width, height);
      }
      // Clearing pointerDown makes point events count again after a region drag.
      if (pointerDown)
      {
         pointerDown = false;
      }
   }

   @Override
   protected void pointerReleased(int x, int y)
   {
      this.pointerHandler.pointerReleased(x,y);
      // A release after a region press ends it through regionDragged with width and height -1, not
      // regionReleased.
      if (pointerDown)
      {
         regionDragged(x, y, -1, -1);
         pointerDown = false;
      }
      else
      {
         // A release after a double click skips the layers and the animation.
         if (!doubleClick)
         {
            if (pressedLayer != null)
            {
               pressedLayer.handlePointerReleased(x, y);
            }
            else
            {
               for (int i = layerCount - 1; i >= 0; --i)
               {
                  if (((LayerManager) layers.elementAt(i)).handlePointerReleased(x, y))
                  {
                     break;
                  }
               }
            }
            if (animating && activeAnimation != null)
            {
               activeAnimation.pointerReleased(x, y);
            }
         }
         // Reset on every such release so only one release is skipped per double click.
         doubleClick = false;
      }
   }

   @Override
   protected void regionReleased(int x, int y, int width, int height)
   {
      // Region releases go to the pressing layer or top down, never to an animation.
      if (pressedLayer != null)
      {
         pressedLayer.handleRegionReleased(x, y, width, height);
      }
      else
      {
         for (int i = layerCount - 1; i >= 0; --i)
         {
            if (((LayerManager) layers.elementAt(i)).handleRegionReleased(x, y, width, height))
            {
               break;
            }
         }
      }
   }


   @Override
   protected void pointerDragged(int x, int y)
   {
      // With a draggable active animation the move goes to the animation; otherwise it goes to the
      // layers' handlePointerDragged.
      this.pointerHandler.pointerMoved(x,y);
      // Moves are ignored while a region press is active.
      if(!pointerDown)
      {
         if (animating && activeAnimation != null && activeAnimation.isActive() && activeAnimation.isDraggable())
         {
            activeAnimation.pointerDragged(x, y);
         }
         else
         {
            if (pressedLayer != null)
            {
               pressedLayer.handlePointerDragged(x, y);
            }
            else
            {
               for (int i = layerCount - 1; i >= 0; --i)
               {
                  if (((LayerManager) layers.elementAt(i)).handlePointerDragged(x, y))
                  {
                     break;
                  }
               }
            }
         }
      }
   }

   @Override
   public void sizeChanged(int width, int height)
   {
      // Accepted changes are: height grows at the same width, width grows at the same height,
      // width grows while height shrinks, width shrinks while height grows, or height changes by
      // more than 200 at the same width. E.g. 240x320 to 320x240 is accepted, 240x320 to 240x300
      // is not, and 240x320 to 200x300 is not.
      boolean sizeChanged = (this.width == width && height > this.height) || (this.width < width && height == this.height) || (this.width < width && this.height > height)
            || (this.width > width && this.height < height) || (this.width == width && Math.abs(this.height - height) > 200);

      if (firstLayout || sizeChanged)
      {
         firstLayout = false;
         this.needsRepaint = true;

         this.width = width;
         this.height = height;

         repaint();
      }
   }

   @Override
   public final void repaint()
   {
      // Repaint requests are dropped while an animation runs; redraw calls the superclass directly
      // to bypass this.
      if (!this.animating)
      {
         super.repaint();
      }
   }

   @Override
   public final void redraw()
   {
      super.repaint();
   }

   @Override
   protected void paint(Graphics gfx)
   {
      // A layout that throws IllegalArgumentException skips this whole frame.
      if (needsRepaint)
      {
         try
         {
            layoutLayers();
         }
         catch (IllegalArgumentException e)
         {
            return;
         }
      }
      // Draw all layers
      if (!this.animating)
      {
         for (int i = 0; i < this.layerCount; i++)
         {
            Object component = this.layers.elementAt(i);
            if (component instanceof LayerListener)
            {
               LayerListener listener = (LayerListener) component;
               listener.paint(gfx);
            }
         }
      }

      // A local copy, since the field is cleared below once the animation ends.
      Animation animation = this.activeAnimation;
      if (animation != null)
      {
         final int animWidth = animation.getWidth();
         final int animHeight = animation.getHeight();
         final int animY = animation.getY();

         final int gfxHeight = gfx.getClipHeight();
         final int gfxWidth = gfx.getClipWidth();
         final int gfxY = gfx.getClipY();

         // When a partial-screen animation does not cover the clip area exactly, the layers are
         // painted beneath it, a second time if they were already drawn above.
         if (!animation.fullScreen && animWidth > 0 && animHeight > 0 && (animY != gfxY || animWidth != gfxWidth || animHeight != gfxHeight))
         {
            // Draw components under dynamic background - a trick to improve
            // flickering
            for (int i = 0; i < this.layerCount; i++)
            {
               Object component = this.layers.elementAt(i);
               if (component instanceof LayerListener)
               {
                  LayerListener listener = (LayerListener) component;
                  listener.paint(gfx);
               }
            }
         }

         if (animation.isActive())
         {
            Runnable transition = null;
            // While running, animating stays true and the next frame is drawn; when it stops, the
            // last frame is drawn and the animation is cleared.
            if (animation.isRunning())
            {
               this.animating = true;
               transition = animation.nextFrame(gfx);
               if (animation.redrawLayers)
               {
                  notifyLayers(animation, gfx);
               }
            }
            else
            {
               this.animating = false;
               transition = animation.lastFrame(gfx);
               if (animation.redrawLayers)
               {
                  notifyLayers(animation, gfx);
               }
               this.activeAnimation = null;
            }
            if (transition != null)
            {
               GuiMaster.runOnUiThread(transition);
            }
         }
         else
         {
            // An inactive animation ends here: if the animating flag was set, the layers are
            // redrawn to restore the screen, and then all animation state is reset.
            if (animating)
            {
               for (int i = 0; i < this.layerCount; i++)
               {
                  Object component = this.layers.elementAt(i);
                  if (component instanceof LayerListener)
                  {
                     LayerListener listener = (LayerListener) component;
                     listener.paint(gfx);
                  }
               }
            }
            this.animating = false;
            this.animationLooping = false;
            this.activeAnimation = null;
         }
      }
   }

   public boolean containsLayer(LayerManager component)
   {
      return this.layers != null ? this.layers.contains(component) : false;
   }

   public void addLayer(LayerManager component)
   {
      // A duplicate is not inserted again. The new layer goes before the first layer with a
      // strictly higher priority, so the order stays ascending and equal priorities keep their
      // insertion order; e.g. priorities 1,3 plus 2 give 1,2,3.
      if (!this.layers.contains(component))
      {
         boolean add = true;
         int priority = component.getPriority();
         for (int i = 0; add && i < this.layerCount; i++)
         {
            if (((LayerManager) this.layers.elementAt(i)).getPriority() > priority)
            {
               this.layers.insertElementAt(component, i);
               add = false;
            }
         }
         if (add)
         {
            this.layers.addElement(component);
         }
         this.layerCount = this.layers.size();
         if (component instanceof LayerListener)
         {
            ((LayerListener) component).attach(this);
         }
      }
      
      // The frame view is added even when the layer was already present.
      Object o = component.getFrameView();
      if (o != null)
      {
         if (this instanceof FrameLayoutAware)
         {
            addFrame(o);
         }
      }

   }

   public void removeLayer(LayerManager component)
   {
      // layerCount is refreshed only after the frame view is removed.
      this.layers.removeElement(component);
      Object o = component.getFrameView();
      if (o != null && this instanceof FrameLayoutAware)
      {
         removeFrame(o);
      }
      this.layerCount = this.layers.size();
   }

   public LayerManager topLayer()
   {
      // The last element is the highest-priority layer, the same one input reaches first.
      return this.layers != null ? (LayerManager) this.layers.lastElement() : null;
   }

   public void clearLayers()
   {
      if (this.layers != null)
      {
         this.layers.removeAllElements();
         this.layerCount = 0;
      }
   }

   public boolean isCurrent()
   {
      return GuiMaster.getDisplay().getCurrent() == this;
   }
   
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
      clearLayers();
   }
   
   @Override
   public int getPriority()
   {
      // This canvas always reports priority 2.
      return 2;
   }

   /** Full display (true) hides the title and the soft key commands. */
   public void setDisplayMode(boolean full)
   {
      setFullScreenMode(full);
   }

   /** A bar was put into the map menu: the screen is drawn anew. */
   public void attachScreen(Screen screen)
   {
      repaint();
   }

   /** The page the map menu was left on, kept while the menu is closed. */
   public void setScrollOffset(int offset)
   {
      menuPage = offset;
   }

   public int getScrollOffset()
   {
      return menuPage;
   }
}
