package unnamed;

import javax.microedition.lcdui.Form;

/**
 * Ignores every command; the form is stored but onCommand never reads it.
 */
public class FormCommandListener implements CommandListener
{
	final Form form;
	
	/**
	 * Constructs FormCommandListener for the given Form.
	 * @param f Form to listen for commands from.
	 */
	public FormCommandListener(Form f)
	{
		super();
		form = f;
	}
	
	/**
	 * Called when command is selected to be executed; does nothing.
	 * @param c Command concerned, selected to be executed.
	 * @param d Displayable containing the command causing execution
	 */        
	@Override
	public void onCommand(Command c, Displayable d)
	{
	}
}
