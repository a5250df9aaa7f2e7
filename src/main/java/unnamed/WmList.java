/*
 * Shows a tab-bar list anchored to the bottom of the screen, with a soft-key bar under it whose
 * left and right labels come from the added commands. Items go into the list bar and commands into
 * items, and once the soft keys cannot show every command, the extra ones move into a subMenu bar
 * that the right soft key opens. Each paint draws either the submenu or the list, then the
 * soft-key bar, which records backArea and forwardArea so that onClick can turn taps into soft-key
 * presses handled by onKey. Selections from either bar arrive through accept, which passes the
 * chosen command to itemListener. scrollOffset shifts everything vertically, and on first show
 * WmListAnimation eases it from below the screen to 0.
 */
package unnamed;

import java.util.Vector;

import fendelor.gui.ImageCommand;

public class WmList extends Widget implements EventFilter, Decorator {

   private TabBar subMenu;
   
   private TabBar list = new TabBar();
   /**
    * When true, painting, keys, presses, moves and clicks all go to subMenu instead of list; only
    * onKey sets it, and only when subMenu exists.
    */
   private boolean subMenuOpen = false;
   private boolean autoLayout = true;
   /**
    * Commands in the order they were added; index 0 drives the left soft key and index 1 the right
    * one, unless reversed.
    */
   private Vector items = new Vector();

   private CommandListener itemListener;
   private Command defaultCommand;

   private Font style;
   /**
    * Filled on every paint by paintHeader, so before the first paint onClick and onPress test
    * against an empty area.
    */
   private Bounds backArea;
   private Bounds forwardArea;
   /**
    * Lets relayoutIfNeeded recompute the layout only once.
    */
   private boolean resized;

   /**
    * Added to the y position of both the list and the soft-key bar; WmListAnimation writes it on
    * every frame.
    */
   protected int scrollOffset;
   public boolean animated;
   /**
    * When above 0, fitListHeight caps the list at this many item rows.
    */
   public int page;
   private boolean active;
   /**
    * When true, every command, the first included, goes into the submenu and the right soft key
    * only shows the overflow label.
    */
   private boolean reversed;

   public WmList() {
      this("");
   }

   public WmList(String title) {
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
      // The handle size is a fiftieth of the longer screen side, e.g. 9 for a 320 by 480 screen.
      this.list.setHandleSize(this.getHeight() > this.getWidth()?this.getHeight()/50:this.getWidth()/50);
   }

   public void setActive(boolean active) {
      this.active = active;
      this.list.doubleTap = active;
   }

   @Override
   public void show() {
      // Read before super.show so the slide-in plays only when the widget goes from hidden to
      // shown.
      boolean wasShown = this.isShown();
      super.show();
      this.scrollOffset = 0;
      if(!wasShown && this.animated) {
         this.startAnimation(true);
      }

   }

   @Override
   public void setPaint(Font font) {
      this.style = font;
   }

   @Override
   public Font getPaint() {
      return this.style;
   }

   public void close() {
      this.list.clearPendingSprite();
      // A null value hides any progress dialog that showMenu put up.
      this.showMenu((TextValue)null);
      super.hide();
   }

   public void reset() {
      this.list.clearPendingSprite();
   }

   /**
    * Gives the list all but a sixth of the width, with that sixth at least 17 px: a width of 240
    * gives a list of 200, and a width of 90 gives 15, raised to 17, so the list gets 73.
    */
   private void computeLayout() {
      int side = this.getWidth() / 6;
      if(side < 17) {
         side = 17;
      }

      int listWidth = this.getWidth() - side;
      this.list.fixedWidth = listWidth;
   }

   public String getItemLabel(int index) {
      return this.list.getLabel(index);
   }

   public void showMenu(TextValue value) {
      int maxSize = 200;
      if(value != null) {
         // The dialog is centred and a third of the width, capped at 200: a width of 480 gives
         // 160, and 900 gives 200.
         int size = this.getWidth() / 3;
         if(size > maxSize) {
            size = maxSize;
         }

         ProgressDialog dialog = new ProgressDialog(this.getWidth() / 2, this.getHeight() / 2, size, false);
         this.showDialog(dialog);
      } else {
         this.hideDialog();
      }

   }

   public int addItem(String label, Icon icon) {
      // The returned count equals the new item's index plus one.
      this.list.addTab(icon, label, null);

      if(this.autoLayout) {
         this.relayoutIfNeeded();
      }

      return this.list.getCount();
   }

   public int getItemCount() {
      return this.list.getCount();
   }

   public void selectIndex(int index) {
      this.list.select(index, true);
   }

   public void refresh() {
      this.list.reset();
   }

   public int getSelectedIndex() {
      return this.list.getSelectedIndex();
   }

   public void addCommand(Command command) {
      this.items.addElement(command);
      int count = this.items.size();
      // Commands go to the submenu from the third one on, or from the second when reversed: with A
      // and B on the soft keys, adding C builds the submenu, copies B (items[1]) into it, then
      // adds C.
      if(count > 2 || count > 1 && this.reversed) {
         if(this.subMenu == null) {
            this.subMenu = new TabBar();
            this.subMenu.setDecorator(this);
            this.subMenu.setHandleSize(this.getHeight() > this.getWidth()?this.getHeight()/50:this.getWidth()/50);
            this.subMenu.stretch = false;
            this.subMenu.setListener(this);

            Command first;
            if(this.reversed) {
               first = (Command)this.items.elementAt(0);
            } else {
               first = (Command)this.items.elementAt(1);
            }

            // Skips the copy when that command is the very object being added, so it is not listed
            // twice.
            if(first != command) {
               if(first instanceof ImageCommand) {
                  this.subMenu.addTab(((ImageCommand)first).icon, first.getText(), null);
               } else {
                  this.subMenu.addTab(null, first.getText(), null);
               }
            }
         }

         if(command instanceof ImageCommand) {
            this.subMenu.addTab(((ImageCommand)command).icon, command.getText(), null);
         } else {
            this.subMenu.addTab(null, command.getText(), null);
         }

         this.subMenu.layoutItems();
      }

   }

   public void setDefaultCommand(Command command) {
      this.defaultCommand = command;
   }

   public void setItemListener(CommandListener listener) {
      this.itemListener = listener;
   }

   public static int getTitleHeight() {
      return GuiMaster.fontMediumBold.getHeight() + 15;
   }

   /**
    * Sets page to the smallest p with p times pageSize at least count, minus one: pageSize 5 and
    * count 12 stop the loop at 3, giving 2. A count of 0 gives -1, which fitListHeight treats as
    * no cap, and a page size of 0 leaves page unchanged.
    */
   public void scrollTo(int count) {
      int pageSize = IconLoader.getPageSize();
      if(pageSize != 0) {
         this.page = 0;

         while(count > this.page * pageSize) {
            ++this.page;
         }

         --this.page;
      }

   }

   private int fitListHeight() {
      this.list.layoutItems();
      // The default cap is the screen height less the soft-key bar and another 30 px.
      int maxHeight = this.getHeight() - getTitleHeight() - 30;
      if(this.page > 0) {
         int pageHeight = this.list.getItemSpan(0) * this.page;
         // The row cap is used only when it is smaller than the screen cap.
         if(pageHeight > 0 && pageHeight < maxHeight) {
            maxHeight = pageHeight;
         }
      }

      this.list.setMaxLength(maxHeight);
      return maxHeight;
   }

   private void relayoutIfNeeded() {
      int maxHeight = this.fitListHeight();
      // Recomputes the layout only the first time the content grows taller than the cap.
      if(!this.resized && this.list.getContentLength() > maxHeight) {
         this.computeLayout();
         this.list.layoutItems();
         this.resized = true;
      }
   }

   protected void paintItems(Graphics g) {
      int height = this.getHeight();
      // This is the list's top edge: screen height less the list extent and soft-key bar, shifted
      // by scrollOffset; height 400, extent 200, title 30, offset 0 and margin 8 give 169, then a
      // top of 161.
      int bottom = this.scrollOffset + height - this.getBottomOffset() - 1;
      int margin = height / 50;
      int top = bottom - margin;
      this.list.paint(margin, top, g);
   }

   @Override
   public void paint(Graphics g) {
      try {
         String leftLabel = null;
         if(this.subMenuOpen) {
            int top = this.getHeight();
            int margin = top / 50;
            // Places the submenu just above the soft-key bar, a margin below its extent.
            top = top - getTitleHeight() - this.subMenu.getExtent() - margin;
            this.subMenu.paint(margin, top, g);
         } else {
            this.paintItems(g);
         }

         int count = this.items.size();
         String rightLabel;
         String firstLabel;
         // With reversed and two or more commands, only the overflow label is shown; otherwise the
         // left label is the first command, and the right one is the second command when there are
         // exactly two, the default command when there is one, or the overflow label when there
         // are more.
         if(this.reversed && count > 1) {
            rightLabel = "Mehr...";
         } else {
            if(this.items.size() > 0) {
               firstLabel = ((Command)this.items.elementAt(0)).getText();
            } else {
               firstLabel = null;
            }

            if(this.items.size() == 2) {
               rightLabel = ((Command)this.items.elementAt(1)).getText();
            } else if(this.items.size() == 1 && this.defaultCommand != null) {
               rightLabel = this.defaultCommand.getText();
            } else {
               rightLabel = null;
               if(this.items.size() > 2) {
                  rightLabel = "Mehr...";
               }
            }

            leftLabel = firstLabel;
         }

         // Passing the width less 10 leaves a 5 px inset on both sides.
         this.paintHeader(g, leftLabel, rightLabel, this.getWidth() - 10);
      } catch (Exception e) {
         // A failed frame is logged and left partly drawn, not rethrown.
         Log.error("WMList", e);
      }

   }

   // Draws the soft-key bar with the left and right labels and records their touch areas
   private void paintHeader(Graphics g, String leftLabel, String rightLabel, int width) {
      int titleHeight = getTitleHeight();
      int boxHeight = GuiMaster.fontMediumBold.getHeight() + 10;
      g.setColor(16777215);
      // The bar sits titleHeight above the bottom edge, moved down by scrollOffset while
      // animating.
      int top = this.scrollOffset + this.getHeight() - titleHeight;
      int bottom = top + boxHeight;
      if(GuiMaster.backLightSpecial) {
         DrawUtil.setArgbColor(g, -1059004192);
      }

      g.fillRoundRect(5, top, width, boxHeight, 10, 10);
      g.setColor(14737632);
      g.drawRoundRect(5, top, width, boxHeight, 10, 10);
      g.setColor(GuiMaster.headerColor);
      g.setFont(GuiMaster.fontMediumBold);
      if(leftLabel != null) {
         g.drawString(leftLabel, 15, top + 7, 20);
      }

      if(rightLabel != null) {
         g.drawString(rightLabel, width + 5 - 10, top + 7, 24);
      }

      // Each half of the bar becomes a touch area, titleHeight tall rather than the height of the
      // drawn box.
      this.backArea.set(5, top, width / 2, titleHeight);
      this.forwardArea.set(width / 2 + 5, top, width / 2, titleHeight);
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
          this.activateItem(this.subMenu.getSelectedIndex() + 1);
        } 
      } else {
        this.notifyItemSelected(this.defaultCommand);
      } 
    } else {
      if (!this.subMenuOpen && this.active) {
        AppContext.getInstance().getNotifier().show(getItemLabel(index), 1);
      }
      handled = false;
    } 
    return handled;
  }

   protected void notifyItemSelected(Command command) {
      if(this.itemListener != null) {
         DrawUtil.flush();
         this.itemListener.onCommand(command, null);
      }

   }

   protected boolean activateItem(int index) {
      boolean activated;
      // Returns false when no command exists at that index, so callers can fall back.
      if(this.items.size() <= index) {
         activated = false;
      } else {
         this.notifyItemSelected((Command)this.items.elementAt(index));
         activated = true;
      }

      return activated;
   }
   @Override
   public boolean onPress(int x, int y) {
      if(this.subMenuOpen) {
         this.subMenu.acceptsPress(x, y);
      } else if(!this.list.acceptsPress(x, y) && !this.backArea.contains(x, y) && !this.forwardArea.contains(x, y)) {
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
  public boolean onMove(int x, int y) {
    if (this.subMenuOpen) {
      this.subMenu.continueDrag(x, y);
      this.repaint();
    } else if (this.list.continueDrag(x, y)) {
      this.repaint();
    } 
    return true;
  }
  
  @Override
  public boolean onClick(int x, int y) {
    if (this.subMenuOpen) {
      // A release that the submenu does not handle closes it.
      if (!this.subMenu.handleRelease(x, y))
        this.subMenuOpen = false; 
    } else if (this.backArea.contains(x, y)) {
      onKey(KeyCodes.SOFT_LEFT);
    } else if (this.forwardArea.contains(x, y)) {
      onKey(KeyCodes.SOFT_RIGHT);
    } else {
      // The press position is passed so the list can compare it with the release point.
      this.list.handleRelease(x, y, getPressX(), getPressY());
    }
    repaint();
    return true;
  }

   @Override
   public boolean onKey(int keyCode) {
      if(this.subMenuOpen) {
         // Either soft key closes the submenu without running a command.
         if(keyCode != KeyCodes.SOFT_LEFT && keyCode != KeyCodes.SOFT_RIGHT) {
            this.subMenu.handleKey(this.getGameAction(keyCode));
         } else {
            this.subMenuOpen = false;
         }

         this.repaint();
      } else {
         // With exactly one command both soft keys run it, and the right key then also reaches the
         // branch below, where activateItem(1) fails and the list gets key 8.
         if(keyCode == KeyCodes.SOFT_LEFT || this.items.size() == 1 && keyCode == KeyCodes.SOFT_RIGHT) {
            this.activateItem(0);
         }

         if(keyCode == KeyCodes.SOFT_RIGHT) {
            if(this.subMenu != null) {
               this.subMenuOpen = true;
            } else if(!this.activateItem(1)) {
               this.list.handleKey(8);
            }
         } else {
            int action = this.getGameAction(keyCode);
            this.list.handleKey(action);
         }

         this.repaint();
      }

      return true;
   }

   /**
    * The list's extent plus the soft-key bar, which is how far the slide-in starts below its
    * resting place.
    */
   protected int getBottomOffset() {
      int listHeight = this.list.getExtent();
      return listHeight + getTitleHeight();
   }

   // Slides the list and the soft-key bar in from the bottom edge when showing
   private void startAnimation(boolean slideIn) {
      int offset = this.getBottomOffset();
      int target;
      if(slideIn) {
         this.scrollOffset = offset;
         target = 0;
      } else {
         target = offset;
      }
      int start = this.scrollOffset;
      Easing easing = new Easing(start, target);
      // Two time units per pixel travelled, e.g. an offset of 230 gives 460.
      int duration = Math.abs(start - target) * 2;
      int height = this.getHeight();
      // The animated region starts two handle sizes above the list and reaches the bottom of the
      // canvas.
      int top = height - offset - this.list.getHandleSize() * 2;
      int bottom = height - top;
      // The background is drawn only when no other canvas animation is already running.
      boolean drawBackground = !GuiMaster.getInstance().canvas.isAnimating();
      Animation animation = new WmListAnimation(this, 0, top, this.getWidth(), GuiMaster.getInstance().getHeight() - top, 15, duration, 2, true, drawBackground, easing, this);
      animation.repeat = false;
      GuiMaster.getInstance().canvas.setAnimation(animation);
   }

  @Override
  public String toString() {
    return "WmList";
  }
}
