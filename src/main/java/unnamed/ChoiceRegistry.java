package unnamed;

import java.util.Hashtable;

/**
 * The handlers of the choices a plugin offers outside its menu entry (e.g. from a notification):
 * each choice object with the handler it goes to.
 */
public class ChoiceRegistry
{
	private static Hashtable handlers = new Hashtable();

	public static void register(ResultHandler handler, Object choice)
	{
		handlers.put(choice, handler);
	}
}
