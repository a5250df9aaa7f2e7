/*
 * Checked exception with an optional message, passed straight to Exception.
 */
package unnamed;

public class AppException extends Exception
{
	public AppException()
	{
		super();
	}
	
	public AppException(String message)
	{
		super(message);
	}
}
