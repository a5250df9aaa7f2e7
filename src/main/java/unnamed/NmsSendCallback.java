/*
 * Once the message send dialog closes, shows the map screen again in full display mode.
 */
package unnamed;

class NmsSendCallback extends DialogCallback
{
    final NmsMenuHandler handler;

    NmsSendCallback(NmsMenuHandler handler)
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
