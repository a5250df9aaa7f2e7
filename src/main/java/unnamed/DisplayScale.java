package unnamed;

/**
 * The factor by which sizes meant for a small phone screen are enlarged on this display
 * (1 on small screens; DisplayManager sets 2 or 3 on larger, denser ones).
 */
public class DisplayScale
{
	public static int scale = 1;

	public static void setScale(int s)
	{
		scale = s;
	}
}
