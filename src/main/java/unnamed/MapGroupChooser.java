/*
 * Group form for one row of the map list: createGroup assigns the map named by that row to the
 * trimmed group name and refreshes the dialog with true, while hide only refreshes with false.
 */
package unnamed;

import fendelor.map.MapGroupDialog;
import fendelor.map.MapManagementDialog;

/** "Kartengruppen" form for the map in row id of the map list. */
public class MapGroupChooser extends MapGroupDialog
{
	final MapManagementDialog dialog;
	final int id;

	public MapGroupChooser(MapManagementDialog dialog, ObjectList groups, int id)
	{
		super(groups);
		this.dialog = dialog;
		this.id = id;
	}

	@Override
	public void createGroup(String group)
	{
		String map = dialog.getString(id);
		// A blank name or a row with no map leaves the groups unchanged and only refreshes.
		if (group != null && group.trim().length() > 0 && map != null)
			MapManagementDialog.accessSetGroup(dialog, group.trim(), map);
		MapManagementDialog.accessRefresh(dialog, true);
	}

	@Override
	public void hide()
	{
		MapManagementDialog.accessRefresh(dialog, false);
	}
}
