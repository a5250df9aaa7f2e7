package unnamed;

/**
 * The movement type of the chosen activity ("Wandern" slow, "Biken" medium), taken again after
 * every statistics update; biking faster than 30 km/h counts as fast.
 */
public class DefaultMovementType implements MovementType, StatisticListener {
	private int typeId = 1;

	@Override
	public int getTypeId() {
		return typeId;
	}

	@Override
	public void onStatisticsChanged() {
		int type = PropertyManager.getInstance().activity == 1 ? 2 : 1;
		Statistic speed = StatisticsRegistry.getInstance().getStatistic(SpeedValue.key);
		if (type == 2 && speed != null && speed.getFloatValue() > 30)
			type = 3;
		typeId = type;
	}
}
