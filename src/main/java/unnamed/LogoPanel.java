package unnamed;

/** The map screen's info panel, showing the logo until a map is open. */
class LogoPanel extends InfoPanel
{
	LogoPanel(MapLayer2D owner, String logo, String text, int h, int w)
	{
		super(owner, h, w);
		setIconAndText(logo, text);
	}
}
