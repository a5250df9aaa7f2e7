/*
 * Lists every entry of KeySettings.commands with its bound key and lets the user run, rebind,
 * unbind or inspect the selected entry. A list position is used directly as the index into
 * KeySettings.commands, so both must stay in the same order. Binding a key is handed to
 * KeyCaptureCanvas, which calls refreshList back for the one changed row.
 */
package unnamed;

import fendelor.gui.SelectionListMe;

///
class KeyBindingsMenu 
extends SelectionListMe
implements CommandListener {
	
	private static Command openCommand = new Command("Befehl ausf\u00fchren", 4, 2);
	private static Command assignCommand = new Command("Taste zuweisen", 4, 3);
	private static Command removeCommand = new Command("Taste entfernen", 4, 4);
	private static Command infoCommand = new Command("Information", 4, 5);
	private static Command backCommand = GuiMaster.backButton;
	
    private Displayable currentDisplay = null;
    
    ///
    public KeyBindingsMenu() {
    	super("Befehle/Tasten",new String[0],new Icon[0],false);
        setSelectCommand(openCommand);
        addMenuCommand(openCommand);
        addMenuCommand(assignCommand);
        addMenuCommand(removeCommand);
        addMenuCommand(infoCommand);
        addMenuCommand(backCommand);
        setCommandListener(this);
        refreshList(-1);
    }
    
    /** Set once the helper has been activated. */
    boolean active = false;
    
    @Override
    public void onSelectionChanged() {
        // Shows the helper only on the first selection change after construction or after hide;
        // hide resets the flag, so the next change shows it again.
        if (!active) {
            active = true;
            helper.show();
        }
    }
    
    @Override
    public void hide() {
        helper.hide();
        active = false;
    }
    
    @Override
    public void onCommand(Command c, Displayable d) {
    	
    	// Nothing happens without a selection (negative index), so every branch below can rely on
    	// cmd belonging to a real row.
    	int index = getSelectedIndex();
    	if(index >= 0){

    		MenuAction cmd = KeySettings.commands.get(index);
    		if(c == openCommand){    			
    			if(cmd != null){
    				Dialogs.showTimed("Information", cmd.getLabel(), 4000);
    				// The label stays visible for 4000 ms, while the command itself runs in
    				// KeyInfoTask rather than inside this listener.
    				new KeyInfoTask(this,  "Befehle/Tasten", cmd).start();
    			}
    		}
    		else if(c == assignCommand){
    			// The current screen is handed to the canvas so that it can return here after a
    			// key has been captured.
    			Displayable prev = GuiMaster.getDisplay().getCurrent();
    			KeyCaptureCanvas canvas = new KeyCaptureCanvas(this, cmd, prev, index);
    			GuiMaster.getDisplay().setCurrent(canvas);
    		}
    		else if(c == removeCommand){
    			KeySettings.keyMap.unbind(cmd, true);
    			refreshList(index);
    		}
    		else if(c == infoCommand){
    			
    			String v = KeySettings.keyMap.getKey(cmd);
    			// Stored keys are decimal key-code strings; with no binding keyCode stays 0, and
    			// keyName receives 0.
    			int keyCode = 0;
    			if(v != null)
    				keyCode = Integer.parseInt(v);
    			
    			Dialogs.showInfo("Info", 
    					cmd.getLabel() + "\n" +
    							"Taste" + ": " + KeySettings.keyName(keyCode) + "\n\n" +
    							cmd.getDescription()
    			);
    		}
    		else if(c == backCommand){
    			this.hide();
    		}

    	}
    	
    }
    
    /**
     * Rebuilds the whole list for a negative index, otherwise only the given entry.
     */
    void refreshList(int index) {
    	// refreshList(-1) clears the list and appends every row; refreshList(3) replaces only row
    	// 3 through set and leaves the other rows untouched.
    	if(index < 0)
    		clear();

    	int max = KeySettings.commands.size();
    	for (int i = 0; i < max; i++) {
    		if(index < 0 || i == index){
    			
    			MenuAction cmd = KeySettings.commands.get(i);
    			
    			String value = KeySettings.keyMap.getKey(cmd);
    			if (value != null)
    				value = " => '" + KeySettings.keyName(Integer.parseInt(value)) + "'";
    			else
    				value = "";

    			if(index >= 0)
    				set(i, cmd.getLabel() + value, null);
    			else
    				append(cmd.getLabel() + value, null);
    		}
    	}    	
    }
}
