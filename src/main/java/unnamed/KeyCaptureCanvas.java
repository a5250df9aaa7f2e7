/*
 * Full-screen prompt that waits for one key press. It binds that key code to a menu entry, returns
 * to the earlier screen and refreshes that entry's row in the owning menu. A reserved key only
 * shows a notice, and the canvas stays open.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

class KeyCaptureCanvas extends Canvas{

    final KeyBindingsMenu owner;
    final MenuAction entry;
    final Displayable display;
    final int index;

    KeyCaptureCanvas(KeyBindingsMenu owner, MenuAction entry, Displayable display, int index){
    	this.owner = owner;
    	this.entry = entry;
    	this.display = display;
    	this.index = index;
    }

    @Override
    public void keyPressed(int keyCode){
    	try {
    		if(!isReservedKey(keyCode)){
    			KeySettings.keyMap.bind(keyCode, entry);
    			GuiMaster.getDisplay().setCurrent(display);
    			owner.refreshList(index);    			
    		}
    		else {
    			String vText = "Die Tasten RAUF,RUNTER,LINKS,RECHTS und AUSWAHL k\u00f6nnen nicht mit anderen Funktionen belegt werden.\nBitte eine andere Taste w\u00e4hlen.";
    			Dialogs.showInfo("Information", vText);
    		}
    	} catch (Exception e) {
    	}
    }    

    @Override
    public void paint(Graphics g){
    	g.setColor(0xffffff);
    	g.fillRect(0,0,getWidth(), getHeight());
    	g.setColor(0x202020);
    	// Anchor 17 is HCENTER (1) plus TOP (16), so the text is centred horizontally, with its
    	// top edge at mid-height.
    	g.drawString("Bitte Taste Dr\u00fccken",getWidth()/2, getHeight()/2, 17);
    }
    
    /// Key codes -1 to -5 may not be reassigned
    private boolean isReservedKey(int keyCode)
	{
		switch(keyCode)
		{
			case -1:
			case -2:
			case -3:
			case -4:
			case -5:
				return true;
		}
		return false;
	}
}
