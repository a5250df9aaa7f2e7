/*
 * When its dialog is done, returns to the map screen in full display mode.
 */
package unnamed;

class MapSendCallback extends DialogCallback
{
    final MapGuiLayer map;

    MapSendCallback(MapGuiLayer map)
    {
        this.map = map;
    }

    @Override
    public void onDone()
    {
        this.map.mapScreen.setDisplayMode(GuiMaster.fullDisplay);
        GuiMaster.getDisplay().show(this.map.mapScreen);
    }
}
