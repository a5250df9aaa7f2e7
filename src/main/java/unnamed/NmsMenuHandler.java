/*
 * Handles confirmed choices in the NMS tab bar. The last entry opens the management dialog. An
 * entry holding a message opens a send dialog for it at the current position. Other entries open a
 * send dialog whose callback returns to the map screen.
 */
package unnamed;

import fendelor.nms.NmsManagementDialog;
import fendelor.nms.NmsSendDialog;

class NmsMenuHandler extends TabBar
{
    final MapGuiLayer map;

    NmsMenuHandler(MapGuiLayer map)
    {
        this.map = map;
    }

    @Override
    public boolean accept(boolean confirmed, Object selected, int index)
    {
        // position is set only in the final branch, so the management dialog always receives null.
        GeoPosition position = null;
        IconLoader item = (IconLoader)selected;

        if (confirmed)
        {
            if (index == this.getCount() - 1)
            {
                NmsManagementDialog managementDialog = NmsManagementDialog.getInstance();

                if (managementDialog != null)
                {
                    managementDialog.setPosition(position);
                    managementDialog.show();
                }
            }
            else
            {
                DialogCallback callback;

                // A message entry needs a valid current position; without one only an alert is
                // shown.
                if (this.map.mapState != null && item.data != null && item.data instanceof NmsMessage)
                {
                    NmsMessage message = (NmsMessage)item.data;
                    GeoPosition current = this.map.mapState.getPosition();

                    if (current != null && current.isValid())
                    {
                        NmsSendDialog sendDialog = NmsSendDialog.showAt(new NmsSendCallback(this), current);
                        sendDialog.setMessage(message);
                        sendDialog.refresh();
                    }
                    else
                    {
                        Dialogs.showAlert("NMS", "Keine g\u00fcltige Position zum Versenden vorhanden!");
                    }

                    return true;
                }
                else
                {
                    // Entries after the first send with the current position and return through
                    // NmsSendAltCallback. The first entry, or any entry without a map state, sends
                    // with a null position and returns through NmsSendCompleteCallback, which also
                    // calls updateNmsMenu.
                    if (this.map.mapState != null && index > 0)
                    {
                        position = this.map.mapState.getPosition();
                        callback = new NmsSendAltCallback(this);
                    }
                    else
                    {
                        callback = new NmsSendCompleteCallback(this);
                    }

                    NmsSendDialog.showAt(callback, position).refresh();
                }
            }
        }

        // Unconfirmed choices do nothing, and every path returns true.
        return true;
    }

    @Override
    public void setEnabled(boolean active)
    {
        super.setEnabled(active);
    }
}
