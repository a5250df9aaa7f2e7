package unnamed;

/**
 * The kind of an Alert (the MIDP alert type); an INFO alert shows the information icon.
 */
public class AlertType
{
	public static final AlertType INFO = new AlertType();
}
