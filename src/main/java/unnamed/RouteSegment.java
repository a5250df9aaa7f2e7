package unnamed;

/** One step of a map's layer route: the meters that 100 pixels of that layer cover. */
public class RouteSegment
{
	public double distance;

	public RouteSegment(double distance)
	{
		this.distance = distance;
	}
}
