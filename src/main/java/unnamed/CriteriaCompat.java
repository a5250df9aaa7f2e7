/*
 * Adapts android.location.Criteria to calls with separate horizontal and vertical accuracy, a
 * power level, and a combined speed-and-bearing flag. Both accuracy axes share Criteria's single
 * accuracy value, so the last setter called wins: setHorizontalAccuracy(1) then
 * setVerticalAccuracy(2) makes both getters return 2.
 */
package unnamed;

import android.location.Criteria;

public class CriteriaCompat extends Criteria
{
	@Override
	public int getVerticalAccuracy()
	{
		return super.getAccuracy();
	}
	
	@Override
	public int getHorizontalAccuracy()
	{
		return super.getAccuracy();
	}

	@Override
	public boolean isAltitudeRequired()
	{
		return super.isAltitudeRequired();
	}

	@Override
	public void setHorizontalAccuracy(int horizontalAccuracy)
	{
		super.setAccuracy(horizontalAccuracy);
	}

	@Override
	public void setVerticalAccuracy(int verticalAccuracy)
	{
		super.setAccuracy(verticalAccuracy);	
	}

	/**
	 * The level goes unchanged into Criteria's power requirement.
	 */
	public void setPreferredPowerConsumption(int powerLevel)
	{
		super.setPowerRequirement(powerLevel);
	}

	@Override
	public void setCostAllowed(boolean costAllowed)
	{
		super.setCostAllowed(costAllowed);	
	}

	/**
	 * One flag sets both the speed and the bearing requirement.
	 */
	public void setSpeedAndBearingRequired(boolean speedAndCourseRequired)
	{
		super.setSpeedRequired(speedAndCourseRequired);
		super.setBearingRequired(speedAndCourseRequired);
	}

	@Override
	public void setAltitudeRequired(boolean altitudeRequired)
	{
		super.setAltitudeRequired(altitudeRequired);
	}
}
