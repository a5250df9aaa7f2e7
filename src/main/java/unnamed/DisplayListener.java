package unnamed;

/** Texts of the info pane over the map. */
public interface DisplayListener
{
	void setInfoLines(String text, int progress, boolean refresh);

	void setInfoEnabled(boolean enabled);

	boolean isInfoEnabled();
}
