package unnamed;

import java.util.Hashtable;

/**
 * The commands an FTP server knows, by name, with what handles each; a session dispatches by it.
 */
public class CommandTable extends Hashtable
{
}
