/*
 * After the send dialog closes, shows the map screen again in full display mode.
 */
package unnamed;

class NmsSendAltCallback extends DialogCallback
{
    final NmsMenuHandler handler;

    NmsSendAltCallback(NmsMenuHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onDone()
    {
        this.handler.map.mapScreen.setDisplayMode(GuiMaster.fullDisplay);
        GuiMaster.getDisplay().show(this.handler.map.mapScreen);
    }
}
