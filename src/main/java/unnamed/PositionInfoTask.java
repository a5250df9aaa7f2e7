package unnamed;

class PositionInfoTask extends ActionTask
{
    final MapGuiLayer map;
    final GeoPosition position;
    final String label;

    PositionInfoTask(MapGuiLayer map, GeoPosition position, String label)
    {
        this.map = map;
        this.position = position;
        this.label = label;
    }

    @Override
    public void execute()
    {
        // The getElevation result is used as the altitude. Only a positive value overwrites it; 0 or
        // less keeps the position's current altitude.
        int altitude = this.map.mapState.getElevation(this.position);

        if (altitude > 0)
        {
            this.position.setAltitude(altitude);
        }
    }

    @Override
    public void onFinish()
    {
        // The label is appended with no separator added.
        Dialogs.showInfo("Positionsinfos:", this.position.getDescription() + this.label);
    }
}
