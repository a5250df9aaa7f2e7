package unnamed;

/**
 * The descents of the track in metres.
 */
public class AltitudeLossValue extends AltitudeSumValue {
	public AltitudeLossValue(int key) {
		super(key, "Abstieg (m)", "Dieser Wert zeigt die bisher abgestiegenen Höhenmeter an!",
				"statistic_loss.png", true);
	}
}
