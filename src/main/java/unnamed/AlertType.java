package unnamed;

/**
 * The kind of an Alert (the MIDP alert type); an INFO alert shows the information icon.
 */
public class AlertKind
{
	public static final AlertKind INFO = new AlertKind();
}
