package unnamed;

import android.view.View;

import java.util.Vector;

/**
 * An item of a Form: its view, label, layout, item commands and listeners.
 */
public interface FormItem
{
	public void addCommand(Command c);

	public Vector getCommands();

	public String getLabel();

	public void setLabel(String label);

	public void setLayout(int layout);

	public ItemListener getCommandListener();

	public View getView();

	public void setItemStateListener(ItemStateListener l);

	public void setItemCommandListener(ItemListener l);
}
