/*
 * Waits for the first valid location fix and then opens the map management dialog, flagging a
 * reload so it happens once.
 */
package unnamed;

import fendelor.map.MapManagementDialog;

/**
 * This class listens for location updates, and shows the map dialog
 */
public class MapDialogListener implements FixObserver {

    final MapManagementDialog dialog;

    public MapDialogListener(MapManagementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLocationChanged(LocationProvider p, GpsUpdate u) {
        if (p != null) {
            // While the reload flag is set, every update returns here without touching the dialog.
            if (!MapManagementDialog.accessIsReloadRequested(dialog)) {
                switch (p.getFixState()) {
                case 1:
                    // wait for the first valid fix
                    if (u != null) {
                        // A stored valid position is never overwritten; a null or invalid one is
                        // replaced by each new update's position.
                        if (dialog.position == null || !dialog.position.isValid()) {
                            dialog.position = u.getPosition();
                            if (dialog.position != null &&
                                dialog.position.isValid())
                            {
                                // The flag is set before opening, so any update arriving
                                // afterwards stops at the check above.
                                MapManagementDialog.accessSetReloadRequested(dialog, true);

                                dialog.openDialog();
                            }
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
