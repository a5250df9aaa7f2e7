package unnamed;

/**
 * Command listener interface, invoked when a command is selected.
 */
public interface CommandListener 
{
	/**
	 * Called when a command is to be executed.
	 * @param c Selected Command.
	 * @param d The Displayable containing the items causing execution
	 */
	public void onCommand(Command c, Displayable d);
}
