package unnamed;

/** A picture of the map taken when a switch of map or layer starts, animated by the info panel. */
public class Transition
{
	public Icon image;
	public int heading;
	public boolean center;
	public int iconX;

	public Transition(Icon image, int heading, boolean center, int iconX)
	{
		this.image = image;
		this.heading = heading;
		this.center = center;
		this.iconX = iconX;
	}
}
