package unnamed;

import java.util.Vector;

import fendelor.gui.ImageCommand;

/**
 * Soft-key list widget. Commands beyond the first go into a submenu once there are more than two,
 * or more than one when reversed.
 */
public class WmList extends Widget implements EventFilter, Decorator {

   private TabBar subMenu;
   
   private TabBar list = new TabBar();
   private boolean subMenuOpen = false;
   private boolean autoLayout = true;
   private Vector items = new Vector();

   private CommandListener itemListener;
   private Command defaultCommand;

   private Paint2 style;
   private Bounds backArea;
   private Bounds forwardArea;
   private boolean resized;

   protected int scrollOffset;
   public boolean animated;
   public int page;
   private boolean active;
   private boolean reversed;

   public WmList() {
      this("");
   }

   public WmList(String var1) {
      this.style = GuiMaster.fontLargePlain;
      this.backArea = new Bounds();
      this.forwardArea = new Bounds();
      this.scrollOffset = -50;
      this.animated = true;
      this.page = 0;
      this.computeLayout();
      this.list.compact = true;
      this.list.setListener(this);
      this.list.setDecorator(this);
      // Handle size is 1/50 of the longer screen side, e.g. 6 on a 320×240 screen.
      this.list.setHandleSize(this.getHeight() > this.getWidth()?this.getHeight()/50:this.getWidth()/50);
   }

   public void setActive(boolean var1) {
      this.active = var1;
      this.list.doubleTap = var1;
   }

   @Override
   public void show() {
      // Checked before super.show() so that the slide-in animation runs only when the widget goes
      // from hidden to shown.
      boolean var1 = this.isShown();
      super.show();
      // Reset here because startAnimation overwrites it with the start offset.
      this.scrollOffset = 0;
      if(!var1 && this.animated) {
         this.startAnimation(true);
      }

   }

   @Override
   public void setPaint(Paint2 var1) {
      this.style = var1;
   }

   @Override
   public Paint2 getPaint() {
      return this.style;
   }

   public void close() {
      this.list.clearPendingSprite();
      this.showMenu((TextValue)null);
      super.hide();
   }

   public void reset() {
      this.list.clearPendingSprite();
   }

   /**
    * Reserves a sixth of the width, at least 17 px, for the list's side. A width of 240 leaves
    * 200, and a width of 90 leaves 73.
    */
   private void computeLayout() {
      int var1 = this.getWidth() / 6;
      if(var1 < 17) {
         var1 = 17;
      }

      int var2 = this.getWidth() - var1;
      this.list.fixedWidth = var2;
   }

   public String getItemLabel(int var1) {
      return this.list.getLabel(var1);
   }

   public void showMenu(TextValue var1) {
      int var2 = 200;
      if(var1 != null) {
         // The dialog is a third of the width wide, capped at 200 px. A null argument hides it
         // instead.
         int var3 = this.getWidth() / 3;
         if(var3 > var2) {
            var3 = var2;
         }

         ProgressDialog var4 = new ProgressDialog(this.getWidth() / 2, this.getHeight() / 2, var3, false);
         this.showDialog(var4);
      } else {
         this.hideDialog();
      }

   }

   public int addItem(String var1, Icon var2) {
      this.list.addTab(var2, var1, null);

      if(this.autoLayout) {
         this.relayoutIfNeeded();
      }

      return this.list.getCount();
   }

   public int getItemCount() {
      return this.list.getCount();
   }

   public void selectIndex(int var1) {
      this.list.select(var1, true);
   }

   public void refresh() {
      this.list.reset();
   }

   public int getSelectedIndex() {
      return this.list.getSelectedIndex();
   }

   /**
    * The submenu is created lazily. Not reversed, adding A, B, C gives the submenu [B, C], so
    * submenu index i is command i+1. Reversed, it starts at command 0.
    */
   public void addCommand(Command var1) {
      this.items.addElement(var1);
      int var5 = this.items.size();
      if(var5 > 2 || var5 > 1 && this.reversed) {
         if(this.subMenu == null) {
            this.subMenu = new TabBar();
            this.subMenu.setDecorator(this);
            this.subMenu.setHandleSize(this.getHeight() > this.getWidth()?this.getHeight()/50:this.getWidth()/50);
            this.subMenu.stretch = false;
            this.subMenu.setListener(this);

            Command var2;
            if(this.reversed) {
               var2 = (Command)this.items.elementAt(0);
            } else {
               var2 = (Command)this.items.elementAt(1);
            }

            // When reversed, the second command triggers creation. The first command is seeded,
            // and the new one is appended below.
            if(var2 != var1) {
               if(var2 instanceof ImageCommand) {
                  this.subMenu.addTab(((ImageCommand)var2).icon, var2.getText(), null);
               } else {
                  this.subMenu.addTab(null, var2.getText(), null);
               }
            }
         }

         if(var1 instanceof ImageCommand) {
            this.subMenu.addTab(((ImageCommand)var1).icon, var1.getText(), null);
         } else {
            this.subMenu.addTab(null, var1.getText(), null);
         }

         this.subMenu.layoutItems();
      }

   }

   public void setDefaultCommand(Command var1) {
      this.defaultCommand = var1;
   }

   public void setItemListener(CommandListener var1) {
      this.itemListener = var1;
   }

   public static int getTitleHeight() {
      return GuiMaster.fontMediumBold.getHeight() + 15;
   }

   /**
    * Converts an item count to a page number. With page size 10, counts 20 and 25 give 1 and 2. A
    * count of 0 or less leaves -1, which fitListHeight ignores.
    */
   public void scrollTo(int var1) {
      int var4 = IconLoader.getPageSize();
      if(var4 != 0) {
         this.page = 0;

         while(var1 > this.page * var4) {
            ++this.page;
         }

         --this.page;
      }

   }

   /**
    * The visible height is the space above the header minus 30 px. A positive page limits it to
    * that many rows, e.g. 3 rows of 40 px give 120.
    */
   private int fitListHeight() {
      this.list.layoutItems();
      int var4 = this.getHeight() - getTitleHeight() - 30;
      if(this.page > 0) {
         int var5 = this.list.getItemSpan(0) * this.page;
         if(var5 > 0 && var5 < var4) {
            var4 = var5;
         }
      }

      this.list.setMaxLength(var4);
      return var4;
   }

   private void relayoutIfNeeded() {
      int var1 = this.fitListHeight();
      // This relayout runs at most once, the first time the content no longer fits.
      if(!this.resized && this.list.getContentLength() > var1) {
         this.computeLayout();
         this.list.layoutItems();
         this.resized = true;
      }
   }

   protected void paintItems(Graphics var1) {
      int var5 = this.getHeight();
      // scrollOffset pushes the list down. As it eases toward 0 the list slides up into place.
      int var2 = this.scrollOffset + var5 - this.getBottomOffset() - 1;
      int var7 = var5 / 50;
      int var6 = var2 - var7;
      this.list.paint(var7, var6, var1);
   }

   @Override
   public void paint(Graphics var1) {
      try {
         String var4 = null;
         if(this.subMenuOpen) {
            int var5 = this.getHeight();
            int var6 = var5 / 50;
            var5 = var5 - getTitleHeight() - this.subMenu.getExtent() - var6;
            this.subMenu.paint(var6, var5, var1);
         } else {
            this.paintItems(var1);
         }

         // With more than two commands, or reversed with more than one, the right label becomes
         // the overflow label. When reversed, the left label is blank.
         int var7 = this.items.size();
         String var2;
         String var3;
         if(this.reversed && var7 > 1) {
            var2 = "Mehr...";
         } else {
            if(this.items.size() > 0) {
               var3 = ((Command)this.items.elementAt(0)).getText();
            } else {
               var3 = null;
            }

            if(this.items.size() == 2) {
               var2 = ((Command)this.items.elementAt(1)).getText();
            } else if(this.items.size() == 1 && this.defaultCommand != null) {
               var2 = this.defaultCommand.getText();
            } else {
               var2 = null;
               if(this.items.size() > 2) {
                  var2 = "Mehr...";
               }
            }

            var4 = var3;
         }

         this.paintHeader(var1, var4, var2, this.getWidth() - 10);
      } catch (Exception var8) {
         Log.error("WMList", var8);
      }

   }

   // Draws the soft-key bar with the left and right labels and records their touch areas
   private void paintHeader(Graphics var1, String var2, String var3, int var4) {
      int var7 = getTitleHeight();
      int var5 = GuiMaster.fontMediumBold.getHeight() + 10;
      var1.setColor(16777215);
      int var6 = this.scrollOffset + this.getHeight() - var7;
      int var8 = var6 + var5;
      if(GuiMaster.backLightSpecial) {
         DrawUtil.setArgbColor(var1, -1059004192);
      }

      var1.fillRoundRect(5, var6, var4, var5, 10, 10);
      var1.setColor(14737632);
      var1.drawRoundRect(5, var6, var4, var5, 10, 10);
      var1.setColor(GuiMaster.headerColor);
      var1.setFont(GuiMaster.fontMediumBold);
      if(var2 != null) {
         var1.drawString(var2, 15, var6 + 7, 20);
      }

      if(var3 != null) {
         // Right-aligned 10 px inside the box's right edge, mirroring the left label's 10 px
         // inset.
         var1.drawString(var3, var4 + 5 - 10, var6 + 7, 24);
      }

      // Each touch half spans half the bar, e.g. 5–120 and 120–235 at a width of 240. It is 5 px
      // taller than the drawn box.
      this.backArea.set(5, var6, var4 / 2, var7);
      this.forwardArea.set(var4 / 2 + 5, var6, var4 / 2, var7);
   }

  @Override
  public boolean accept(boolean select, Object o, int index) {
    boolean handled = true;
    if (select) {
      if (this.subMenuOpen) {
        this.subMenuOpen = false;
        if (this.reversed) {
          this.activateItem(this.subMenu.getSelectedIndex());
        } else {
          // Shift by one because the non-reversed submenu leaves out command 0, which the left
          // soft key already fires.
          this.activateItem(this.subMenu.getSelectedIndex() + 1);
        } 
      } else {
        this.notifyItemSelected(this.defaultCommand);
      } 
    } else {
      // A non-select event only announces the item label, and only while active with the submenu
      // closed. It reports the event as unhandled.
      if (!this.subMenuOpen && this.active) {
        AppContext.getInstance().getNotifier().show(getItemLabel(index), 1);
      }
      handled = false;
    } 
    return handled;
  }

   protected void notifyItemSelected(Command var1) {
      if(this.itemListener != null) {
         DrawUtil.flush();
         this.itemListener.onCommand(var1, null);
      }

   }

   protected boolean activateItem(int var1) {
      boolean var2;
      if(this.items.size() <= var1) {
         var2 = false;
      } else {
         this.notifyItemSelected((Command)this.items.elementAt(var1));
         var2 = true;
      }

      return var2;
   }
   @Override
   public boolean onPress(int var1, int var2) {
      if(this.subMenuOpen) {
         this.subMenu.acceptsPress(var1, var2);
      } else if(!this.list.acceptsPress(var1, var2) && !this.backArea.contains(var1, var2) && !this.forwardArea.contains(var1, var2)) {
         this.close();
         return true;
      }

      this.repaint();
      return true;
   }

  @Override
  public boolean onKeyHeld(int key) {
    return true;
  }

  @Override
  public boolean onDragStart(int startX, int startY, int x, int y) {
    return true;
  }

  @Override
  public boolean onDrag(int startX, int startY, int x, int y) {
    return true;
  }

  @Override
  public boolean onDragEnd(int startX, int startY, int x, int y) {
    return true;
  }

  @Override
  public boolean onRelease(int startX, int startY) {
    if (this.subMenuOpen) {
      this.subMenu.continueDrag(startX, startY);
      this.repaint();
    } else if (this.list.continueDrag(startX, startY)) {
      this.repaint();
    } 
    return true;
  }
  
  @Override
  public boolean onClick(int x, int y) {
    if (this.subMenuOpen) {
      // A tap outside the submenu's items only closes the submenu.
      if (!this.subMenu.touchDown(x, y))
        this.subMenuOpen = false; 
    } else if (this.backArea.contains(x, y)) {
      onKey(KeyCodes.SOFT_LEFT);
    } else if (this.forwardArea.contains(x, y)) {
      onKey(KeyCodes.SOFT_RIGHT);
    } else {
      this.list.handleDrag(x, y, getPressX(), getPressY());
    }
    repaint();
    return true;
  }

   @Override
   public boolean onKey(int var1) {
      if(this.subMenuOpen) {
         if(var1 != KeyCodes.SOFT_LEFT && var1 != KeyCodes.SOFT_RIGHT) {
            this.subMenu.handleKey(this.getGameAction(var1));
         } else {
            this.subMenuOpen = false;
         }

         this.repaint();
      } else {
         if(var1 == KeyCodes.SOFT_LEFT || this.items.size() == 1 && var1 == KeyCodes.SOFT_RIGHT) {
            this.activateItem(0);
         }

         if(var1 == KeyCodes.SOFT_RIGHT) {
            if(this.subMenu != null) {
               this.subMenuOpen = true;
            } else if(!this.activateItem(1)) {
               this.list.handleKey(8);
            }
         } else {
            int var2 = this.getGameAction(var1);
            this.list.handleKey(var2);
         }

         this.repaint();
      }

      return true;
   }

   protected int getBottomOffset() {
      int var1 = this.list.getExtent();
      return var1 + getTitleHeight();
   }

   // Slides the list and the soft-key bar in from the bottom edge when showing
   private void startAnimation(boolean var1) {
      int var2 = this.getBottomOffset();
      int var3;
      if(var1) {
         this.scrollOffset = var2;
         var3 = 0;
      } else {
         var3 = var2;
      }
      int var4 = this.scrollOffset;
      Easing var5 = new Easing(var4, var3);
      // The duration is twice the distance, e.g. an offset of 80 gives 160.
      int var6 = Math.abs(var4 - var3) * 2;
      int var7 = this.getHeight();
      int var8 = var7 - var2 - this.list.getHandleSize() * 2;
      int var9 = var7 - var8;
      // A background is drawn only if no other animation is already running on the canvas.
      boolean var10 = !GuiMaster.getInstance().canvas.isAnimating();
      Animation var11 = new WmListAnimation(this, 0, var8, this.getWidth(), GuiMaster.getInstance().getHeight() - var8, 15, var6, 2, true, var10, var5, this);
      var11.repeat = false;
      GuiMaster.getInstance().canvas.setAnimation(var11);
   }

  @Override
  public String toString() {
    return "WmList";
  }
}
