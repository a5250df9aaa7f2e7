/*
 * Adapts the generic map management list to the browser. Opening an entry first runs the map's own
 * check, then asks the browser to open it at the dialog's position, and any failure surfaces as an
 * IllegalStateException. The current map is read from the browser's map state, dismissing redraws
 * the browser screen, and removing the current map is refused.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.MapManagementDialog;

/** The "Karten" list of the app: opens maps in the browser's map view; its rows carry details. */
public class BrowserMapDialog extends MapManagementDialog implements ListIndex
{
	final NavBrowser browser;

	public BrowserMapDialog(MapManagementTask task, NavBrowser browser, GeoPosition pos)
	{
		super(browser, pos);
		this.browser = browser;
	}

	@Override
	public boolean canRemoveCurrent()
	{
		return false;
	}

	@Override
	public void openMap(MapEntry map)
	{
		StringBuffer fault = new StringBuffer();
		// A nonzero result means the check failed and wrote its reason into fault, which becomes
		// the exception message.
		if (map.check(fault) != 0)
			throw new IllegalStateException(fault.toString());
		if (!browser.openMap(map, position, false))
			throw new IllegalStateException("Karte \"" + map.name + "\" kann nicht ge\u00f6ffnet werden");
	}

	@Override
	public MapEntry getCurrentMap()
	{
		MapState state = NavBrowser.getCurrentMap(browser);
		return state != null ? state.getCurrentMap() : null;
	}

	@Override
	public void onDismiss()
	{
		browser.updateScreen(false);
	}

	@Override
	public void refreshView()
	{
		MapManagementDialog.accessRefresh(this, true);
	}

	@Override
	public void runTask(FixObserver task)
	{
		if (LocationProvider.instance != null)
			LocationProvider.instance.addListener(task);
	}

	@Override
	public void hide()
	{
		onDismiss();
	}

	@Override
	public int addItem(ItemData data)
	{
		return append(data);
	}

	@Override
	public int indexOf(String text)
	{
		// Linear scan where the first exact match wins; text must not be null, since equals is
		// called on it.
		for (int i = 0; i < size(); i++)
			if (text.equals(getString(i)))
				return i;
		return -1;
	}
}
