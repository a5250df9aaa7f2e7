package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named text values: the header fields of an HTTP response, or "key=value" / "key: value" lines
 * of a settings file. Names are found regardless of case.
 */
public class Headers extends Hashtable
{
	@Override
	public synchronized Object get(Object key)
	{
		Object v = super.get(key);
		if (v == null && key instanceof String)
		{
			for (Enumeration e = keys(); e.hasMoreElements();)
			{
				Object k = e.nextElement();
				if (((String) key).equalsIgnoreCase(k.toString()))
					return super.get(k);
			}
		}
		return v;
	}

	/** The value as text; null when missing. */
	public String getAttribute(String key)
	{
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	/** The value as a number; 0 when missing or not a number. */
	public int getInt(String key)
	{
		Object v = get(key);
		try
		{
			return v == null ? 0 : Integer.parseInt(v.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Reads UTF-8 lines; empty lines and lines starting with '#' are skipped. */
	public void load(InputStream in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		byte[] buf = new byte[4096];
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		String text = new String(out.toByteArray(), "UTF-8");
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			String line = text.substring(start, end).trim();
			start = end + 1;
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			int eq = line.indexOf('=');
			int colon = line.indexOf(':');
			int sep = (eq < 0 || (colon >= 0 && colon < eq)) ? colon : eq;
			if (sep > 0)
				put(line.substring(0, sep).trim(), line.substring(sep + 1).trim());
		}
	}
}
