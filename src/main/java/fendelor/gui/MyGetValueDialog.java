package fendelor.gui;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GuiMaster;

/**
 * A simple form that gets an String from the user
 */
public abstract class MyGetValueDialog extends Form implements CommandListener {
	private TextField textField=null;
	/**
	 * This is the shared GuiMaster back button, so it is the same object other screens use.
	 */
	public static final Command backCommand=GuiMaster.backButton;
	public static final Command okCommand=new Command("Ok", 4, 0);
	private Displayable previousScreen;
	/**
	 * get the string the user has entered
	 * 
	 * @return the result
	 */
	public String getValue() {
		return textField.getString();
	}
	public MyGetValueDialog (String title, String label, String value, int size, int constraints) {
		super(title);
		addCommand(backCommand);
		addCommand(okCommand);
		textField=new TextField(label, value, size, constraints);
		append(textField);
		setCommandListener(this);
	}	
	public MyGetValueDialog (String title, String label, String value) {
		// Defaults are a maximum size of 128 and constraints 1.
		this(title, label, value, 128, 1);
	}	
	public void show() {
		// Remembered so restorePreviousScreen can return to the screen shown before.
		previousScreen=GuiMaster.getDisplay().getCurrent();
		GuiMaster.getDisplay().setCurrent(this);
	}
	public void restorePreviousScreen() {
		if(previousScreen==null) {
			return;
		}
		GuiMaster.getDisplay().setCurrent(previousScreen);
		// Cleared so a second call does nothing until show() runs again.
		previousScreen=null;
	}
	public void onCancel() {}
}
