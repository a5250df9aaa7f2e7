package unnamed;

class MenuResultHandler extends TabBar
{
    final MapGuiLayer map;

    MenuResultHandler(MapGuiLayer map)
    {
        this.map = map;
    }

    @Override
    public boolean accept(boolean confirmed, Object selected, int index)
    {
        // A null text with line -1 makes the info pane reset its selected line to 0.
        this.map.infoPane.showInfo((String)null, -1);

        if (this.map.mapState != null)
        {
            // While an area is chosen, index 0 ends the choice, detaches the screen from the
            // fetcher and shows a preload task, while any other index only ends the choice.
            // Without a choice, index 0 locks and other indices unlock.
            if (this.map.mapState.isSelectingArea())
            {
                if (index == 0)
                {
                    this.map.mapState.setSelectingArea(false);
                    HttpFetcher.getInstance().setScreen(null);
                    GuiMaster.getDisplay().show(new MapPreloadTask(this, this.map.mapState.getAreaCorners(), (RouteLayers)this.map.mapState.getCurrentMap()));
                }
                else
                {
                    this.map.mapState.setSelectingArea(false);
                }
            }
            else
            {
                this.map.mapState.setLocked(index == 0);
            }
        }

        // The route dialog is hidden in every case, including when there is no map state.
        this.map.menuPanel.setActive(false);
        return true;
    }
}
