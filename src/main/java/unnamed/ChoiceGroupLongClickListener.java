package unnamed;

import android.view.View;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Listens for long clicks on ChoiceGroups.
 */
public class ChoiceGroupLongClickListener implements View.OnLongClickListener {
	/**
	 * ChoiceGroup on which long click listener was invoked.
	 */
	final ChoiceGroup group;
	
	/**
	 * Constructs new ChoiceGroupLongClickListener with sought ChoiceGroup.
	 * @param choiceGroup ChoiceGroup to listen for clicks on.
	 */
	public ChoiceGroupLongClickListener(ChoiceGroup choiceGroup) {
		super();
		group = choiceGroup;
	}

	@Override
	public boolean onLongClick(View v) {
		if (group.form != null) {
			group.form.setFocus(v);
			group.form.showCommands();
		}
		// Returning true consumes the long click even when group.b is null, so no ordinary click
		// follows it.
		return true;
	}


}
