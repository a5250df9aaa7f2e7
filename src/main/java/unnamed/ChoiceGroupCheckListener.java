package unnamed;

import android.widget.CompoundButton;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Listen for check changes on ChoiceGroups.
 */
public class ChoiceGroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * ChoiceGroup on which check changes will be listened.
	 */
	final ChoiceGroup group;
	
	/**
	 * Constructs new ChoiceGroupCheckListener with sought ChoiceGroup.
	 * @param choiceGroup ChoiceGroup to listen for check changes on.
	 */
	public ChoiceGroupCheckListener (ChoiceGroup choiceGroup) {
		super();
		group = choiceGroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on every change, checking or unchecking alike; neither the button nor isChecked is
		// read.
		group.notifyStateChanged();

	}

}
