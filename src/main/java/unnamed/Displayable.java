/*
 * Contract for what DisplayManager can show: commands, ticker, listener, visibility and width,
 * plus the dialog or view that backs it.
 */
package unnamed;

public interface Displayable
{
	public static final Command defaultCommand = GuiMaster.backButton;
	
	public void setTicker(TextValue ticker);

	public void addCommand(Command c);
	
	public void setCommandListener(CommandListener cmdListener);

	public void dismiss();
	
	public boolean isShown();

	public int getWidth();

	public Object getDialog();

	public Object getView();
}
