package unnamed;

/** A picture of the map taken when a switch of map or layer starts, animated by the info panel. */
public class Transition
{
	public Icon image;

	public Transition(Icon image)
	{
		this.image = image;
	}
}
