package unnamed;

import android.widget.CompoundButton;

import fendelor.statistic.gui.MultiLineChoice;

/**
 * Keeps the checked state of a row of a MultiLineChoice (the row's check box has id row + 1) and
 * tells the item's listener.
 */
public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final MultiLineChoice owner;

	public CheckedChangeListener(MultiLineChoice owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.setItemChecked(button.getId() - 1, checked);
		if (owner.itemStateListener != null)
			owner.itemStateListener.onItemChanged(owner);
	}
}
