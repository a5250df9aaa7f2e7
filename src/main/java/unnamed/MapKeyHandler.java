/*
 * Key handler for the map that answers item selections with 1 or 2. It forwards screen attachment
 * and the scroll offset to the map screen.
 */
package unnamed;

class MapKeyHandler extends KeyHandler
{
    final MapGuiLayer map;

    MapKeyHandler(MapGuiLayer map, int mode, int size)
    {
        super(mode, size);
        this.map = map;
    }

    @Override
    public int onItemSelected(MenuItem item)
    {
        switch (item.id)
        {
        case 2:
        case 3:
            return 1;

        case 5:
            // Item 5 shows information for the map's current position only when a map state exists
            // and info is enabled; otherwise it returns 1, like items 2 and 3.
            if (this.map.mapState != null && this.map.isInfoEnabled())
            {
                this.map.showPositionInfo(this.map.mapState.getPosition());
                return 2;
            }

            return 1;

        default:
            return 2;
        }
    }

    @Override
    public void attachScreen(Screen screen)
    {
        this.map.mapScreen.attachScreen(screen);
    }

    @Override
    public void setScrollOffset(int offset)
    {
        this.map.mapScreen.setScrollOffset(offset);
    }

    @Override
    public int getScrollOffset()
    {
        return this.map.mapScreen.getScrollOffset();
    }
}
