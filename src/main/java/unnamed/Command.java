package unnamed;

/**
 * CharSequence calls forward to text, so a command can be used wherever text is expected; each
 * such call needs non-null text.
 */
public class Command implements CharSequence 
{
	String text;
	public int priority;
	int flags;
	String extra;

	public Command(String text, int priority, int flags)
	{
		this.text = text;
		this.priority = priority;
		this.flags = flags;
	}

	public Command(String text, String shortText, int priority, int flags)
	{
		this(text, priority, flags);
		this.extra = shortText;
	}

	public int getPriority()
	{
		return priority;
	}

	public String getText()
	{
		return text;
	}

	public String getExtra()
	{
		return extra;
	}

	public String b()
	{
		return getText();
	}

	public String c()
	{
		return getExtra();
	}

	public int getFlags()
	{
		return this.flags;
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
