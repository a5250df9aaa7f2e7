/*
 * Holds a command's label, type, priority and an optional extra string. The command can be used
 * directly as a CharSequence: length, charAt and subSequence forward to its text, and toString
 * returns that text.
 */
package unnamed;

public class Command implements CharSequence 
{
	String text;
	public int commandType;
	int priority;
	String extra;

	public Command(String text, int commandType, int priority)
	{
		this.text = text;
		this.commandType = commandType;
		this.priority = priority;
	}

	/**
	 * The shortText argument is stored as extra and returned by getExtra; the other constructor
	 * leaves extra null.
	 */
	public Command(String text, String shortText, int commandType, int priority)
	{
		this(text, commandType, priority);
		this.extra = shortText;
	}

	public int getCommandType()
	{
		return commandType;
	}

	public String getText()
	{
		return text;
	}

	public String getExtra()
	{
		return extra;
	}

	public int getPriority()
	{
		return this.priority;
	}

	@Override
	public String toString() 
	{	
		return text;
	}

	public CharSequence subSequence(int start, int end) 
	{	
		return text.subSequence(start, end);
	}


	public char charAt(int index) 
	{	
		return text.charAt(index);
	}


	public int length() {	
		return text.length();
	}
}
