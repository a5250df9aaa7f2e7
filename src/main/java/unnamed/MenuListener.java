package unnamed;

/** The map screen as its menus see it. */
public interface MenuListener
{
	void setEnabled(boolean enabled);

	void setStatisticsMode(boolean active);

	int getMode();

	String getTitle();

	String getSubtitle();

	int getIconIndex();

	int getSpecialKind();
}
