package unnamed;

/** A tile address with the place holders {x}, {y} and {z} (the layer id). */
public class UrlTemplate
{
	private final String template;

	public UrlTemplate(String template)
	{
		this.template = template;
	}

	public String format(int x, int y, int layerId)
	{
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < template.length())
		{
			char c = template.charAt(i);
			if (c == '{' && i + 2 < template.length() && template.charAt(i + 2) == '}')
			{
				char k = template.charAt(i + 1);
				if (k == 'x' || k == 'y' || k == 'z')
				{
					sb.append(k == 'x' ? x : (k == 'y' ? y : layerId));
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
