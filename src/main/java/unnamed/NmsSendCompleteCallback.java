/*
 * After the send dialog closes, shows the map screen in full display mode and then updates the
 * map's NMS menu.
 */
package unnamed;

class NmsSendCompleteCallback extends DialogCallback
{
    final NmsMenuHandler handler;

    NmsSendCompleteCallback(NmsMenuHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onDone()
    {
        this.handler.map.mapScreen.setDisplayMode(GuiMaster.fullDisplay);
        GuiMaster.getDisplay().show(this.handler.map.mapScreen);
        this.handler.map.updateNmsMenu();
    }
}
