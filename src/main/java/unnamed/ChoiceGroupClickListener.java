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
		// Only the first of the group's commands is fired, as a Command with a null Displayable;
		// an empty collection means no action.
		if (!group.getCommands().isEmpty()) {
			group.getCommandListener().onCommand((Command) group.getCommands().firstElement(), null);
		}

	}

}
