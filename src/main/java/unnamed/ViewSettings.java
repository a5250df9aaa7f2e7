package unnamed;

/** Display settings of the map view. */
public class ViewSettings
{
	private static ViewSettings instance;

	public static ViewSettings getInstance()
	{
		if (instance == null)
			instance = new ViewSettings();
		return instance;
	}

	/** The "perspective" setting 1 shows the 2D map in perspective instead of the 3D map. */
	public boolean isPerspectiveEnabled()
	{
		try
		{
			return PropertyManager.getInstance().getPropertyInt("perspective") == 1;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
