package unnamed;

/**
 * A bar slot of the map screen's menu panel (main bar, map bar or waypoint bar): the tab bar added
 * to it is shown above the slot while the slot is selected.
 */
public class Screen
{
	final KeyHandler panel;
	final int id;

	Screen(KeyHandler panel, int id)
	{
		this.panel = panel;
		this.id = id;
	}

	/** Puts bar into the slot and shows the slot. */
	public void add(TabBar bar)
	{
		panel.getMenuItemAt(id).setData(bar);
		panel.showMenuItem(id, 1);
		panel.attachScreen(this);
	}
}
