package unnamed;

import android.view.View;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Listens for clicks on ChoiceGroups.
 * 
 * Calls according Command and CommandListener when clicked.
 */
public class ChoiceGroupClickListener  implements View.OnClickListener {
	
	/**
	 * ChoiceGroup on which clicks will be listened.
	 */
	final ChoiceGroup group;
	
	/**
	 * Constructs new ChoiceGroupClickListener with sought ChoiceGroup.
	 * @param choiceGroup ChoiceGroup to listen for clicks on.
	 */
	public ChoiceGroupClickListener(ChoiceGroup choiceGroup) {
		super();
		this.group = choiceGroup;
	}

	@Override
	public void onClick(View v) {
		// Only the first element of ChoiceGroup.b is fired, as a Command with a null Displayable;
		// an empty collection means no action.
		if (!ChoiceGroup.b(group).isEmpty()) {
			ChoiceGroup.c(group).onCommand((Command) ChoiceGroup.b(group).firstElement(), null);
		}

	}

}
