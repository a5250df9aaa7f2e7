package unnamed;

/**
 * The climbs of the track in metres.
 */
public class AltitudeGainValue extends AltitudeSumValue {
	public AltitudeGainValue(int key) {
		super(key, "Aufstieg (m)", "Dieser Wert zeigt die bisher erstiegenen Höhenmeter an!",
				"statistic_gain.png", false);
	}
}
