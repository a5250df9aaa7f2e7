/*
 * Draws a row of tabs with one selected and lets the user step through them by tapping the right
 * or left third of the item, or by left and right traversal. Each step calls selectTab, which
 * wraps the index and updates the display, and then schedules run. The first run call sets
 * pendingSwitch and reposts itself to the UI thread; the second reports the selected tab id
 * through onTabSelected. When owner is another item, commands go to it, and if that item is a
 * StringItem it shows the selected label instead of this item's own painting.
 */
package fendelor.gui;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.StringItem;

import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.FormItem;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.Icon;
import unnamed.ItemListener;
import unnamed.Font;
import unnamed.ResourceLoader;

public class TabItem extends CustomItem implements Runnable {
	/**
	 * This is static, so once invalidate throws in any TabItem, none of them tries it again;
	 * repaint still runs.
	 */
	private static boolean invalidateWorks=true;
    int tabWidth;
    int selectedIndex;
    int padding;
    String[] labels;
    int tabCount;
    int[] tabIds;
    int labelIndex;
    Font font;
    int viewHeight;
    boolean pendingSwitch;
    public FormItem owner;
    int changeCount;
    boolean ignoreNextTraverse;
    
    /**
     * Every index with a matching id is selected in turn, so the last match wins.
     */
    public void setSelectedTabId(int tabId) {
    	for(int i=0;i<tabIds.length;i++) {
    		if(tabIds[i]==tabId) selectTab(i);
    	}
    }

    public int selectTab(int tabIndex) {
        // Indexes above zero wrap by tabCount, and zero or below go to 0; with 3 tabs, 3 gives 0
        // and 4 gives 1, but stepping left from the first tab stays at 0.
        if (tabIndex > 0 && tabCount > 0) {
            this.selectedIndex = tabIndex % tabCount;
        } else {
            this.selectedIndex = 0;
        }
        if(owner==this) {
            if (invalidateWorks) {
                try {
                    invalidate();
                } catch(Exception e) {
                    invalidateWorks=false;
                }
            }
            repaint();
        }
        else if (owner instanceof StringItem) {
			StringItem i=(StringItem)owner;
			i.setFont(font);
			i.setText(labels[selectedIndex]);
		}
        return selectedIndex;
    }
    
    public void onTabSelected(int tabId) {
    	// Override to do your actions
    }

    @Override
    public void run() {
        // This uses the same lock as pointerPressed, so a tap cannot change pendingSwitch or the
        // index partway through.
        synchronized (GuiMaster.instance) {
            if (pendingSwitch) {
                pendingSwitch = false;
                if (selectedIndex < tabIds.length) {
                    onTabSelected(tabIds[selectedIndex]);
                }
            } else {
                pendingSwitch = true;
                GuiMaster.runOnUiThread(this);
            }
        }
    }
    
    @Override
    protected void keyPressed(int keyCode) {
    	
    }

    @Override
    protected void pointerPressed(int x, int y) {
        synchronized (GuiMaster.instance) {
            // The thirds use the width stored by the last paint; with tabWidth 240, x above 160
            // moves right, x below 80 moves left, and taps in between do nothing.
            if (x > tabWidth / 3 * 2) {
                selectTab(++this.selectedIndex);
                BackgroundExecutor.schedule(this, 0, 1000);
            }
            else if (x < tabWidth / 3) {
                selectTab(--this.selectedIndex);
                BackgroundExecutor.schedule(this, 0, 1000);
            }
        }
    }

    @Override
    protected void traverseOut() {
    	// The next traverse call is consumed without changing tabs, so moving focus back in does
    	// not also switch the tab.
    	ignoreNextTraverse=true;
    }
    
    @Override
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect) {
        if(ignoreNextTraverse) {
        	ignoreNextTraverse=false;
        	return true;
        }
        // 2 is left, 5 is right
        if (dir == 2 || dir == 5) {
        	if (dir == 2) {
        		selectTab(--this.selectedIndex);
        	}
        	else if (dir == 5) {
        		selectTab(++this.selectedIndex);
        	}
        	BackgroundExecutor.schedule(this, 0, 1000);
            return true;
        }
        // Other directions return false so focus can move on to other items.
        return false;

    }
    
    @Override
    public void setItemCommandListener(ItemListener listener) {
   		if(owner==this)
   			super.setItemCommandListener(listener);
   		else
   			owner.setItemCommandListener(listener);
    }
    
    @Override
    public void addCommand(Command cmd) {
   		if(owner==this)
   			super.addCommand(cmd);
   		else
   			owner.addCommand(cmd);
   		changeCount++;
    }

    @Override
    protected void paint(Graphics g, int w, int h) {
    	if(tabCount==0) return;
    	if(tabWidth!=w) {
    		tabWidth=w;
    	}
    	Icon triangle=ResourceLoader.getIcon("dot.png");
    	Font oldFont=g.getFont();
    	g.setFont(font);
    	// The active width comes from the label at labelIndex, not from the selected one.
    	int activeWidth=g.getFont().stringWidth(labels[labelIndex])+triangle.getWidth();
    	int labelHeight=g.getFont().getHeight();
    	
		int activeColor=GuiMaster.instance.display.manager.colorForType(1);
		int inactiveColor=GuiMaster.instance.display.manager.colorForType(2);
		// Equal colours fall back to the value from g.getColor(). If that still matches, 0 and 0xFFFFFF
		// are used so active and inactive differ.
		if(activeColor==inactiveColor) {
			activeColor=g.getColor();
			if(activeColor==inactiveColor) {
				inactiveColor=0;
				activeColor=0xFFFFFF;
			}
		}
		g.setColor(inactiveColor);
    	
		// The rounded rect gives the top corners, and the plain rect from y=10 squares off the
		// lower part.
		g.fillRoundRect(0, 0, w, h, 9, 9);
		g.fillRect(0,10,w,h-10);
		g.setColor(activeColor);
    	
    	int padding=this.padding;
        int hh = h - padding - padding;
        int ww = w - padding - padding;
        // Slots share the width the active tab leaves; with w=240, activeWidth 60 and 3 tabs, each
        // of the 4 slots is 45 wide.
        int nx = (w - activeWidth) / (tabCount+1);
        for (int i = 0, x = padding, y = padding ; i < tabCount+1; i++) {
            // Tabs before the selected one sit 3 pixels lower, with only a left corner, a left
            // edge and a top line.
            if (i < selectedIndex) {
                g.drawArc(x, y+3, 9, 9, 90, 90);
                g.drawLine(x, y+3+5, x, hh);
                g.drawLine(x+5, y+3, x+nx-1, y+3);
                x += nx;
                continue;
            }
            
            if (i==selectedIndex) {
            	x++;
            	// The selected tab takes one slot plus its label width and is drawn at the top
            	// edge, with the base line running out to both sides.
            	activeWidth=nx+activeWidth;
                g.drawImage(triangle, x+3, (this.viewHeight-triangle.getHeight())/2, 20);
            	g.drawLine(x, y+5, x, hh);
            	g.drawLine(0, hh, x, hh);
                g.drawArc(x, y, 9, 9, 90, 90);
                g.drawLine(x+5, y, x+activeWidth-5, y);
                g.drawString(labels[i],x+4+triangle.getWidth(), (this.viewHeight-labelHeight)/2, 20);
                x += activeWidth;
                g.drawArc(x-9, y, 9, 9, 0, 90);
            	g.drawLine(x, y+5, x, hh);
            	g.drawLine(x, hh, w-2, hh);
                continue;
            }
            
            // Slots after the selected tab are drawn only when a tab follows it; the first of them
            // only extends the top line, and later ones add a rounded corner and a vertical edge
            // at their start x.
            if (tabCount-1 > selectedIndex) {
            	if(i==selectedIndex+1) {
                	if (i<tabCount+1)
                		g.drawLine(x+2, y+3, x+nx-5, y+3);
            	} else {
                	g.drawArc(x-9, y+3, 9, 9, 0, 90);
            		g.drawLine(x, y+3+5, x, hh);
            		if (i<tabCount)
                		g.drawLine(x+1, y+3, x+nx-5, y+3);
            	}
            	x += nx;
            }
        }
        // The Font taken from g before drawing is handed back.
        g.setFont(oldFont);
    
    }
    
    protected TabItem() {
        super(null);
    }
}
