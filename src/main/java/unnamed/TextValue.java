/*
 * Holds text that is never null; both the constructor and setText reject null with
 * NullPointerException.
 */
package unnamed;

public class TextValue
{
    String text;
    int selectionStart = 0;
    /**
     * The selection starts at 0 and -1.
     */
    int selectionEnd = -1;

    public TextValue(String data)
    {
    	if (data == null)
        	throw new NullPointerException();
        this.text = data;
    }

    @Override
    public String toString()
    {
        return text;
    }

    public void setText(String data)
    {
    	if (data == null)
        	throw new NullPointerException();
        this.text = data;
    }
}
