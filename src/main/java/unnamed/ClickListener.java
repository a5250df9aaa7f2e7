package unnamed;

import android.view.View;

import fendelor.statistic.gui.MultiLineChoice;

/**
 * Tells the item listener of a MultiLineChoice that it was clicked.
 */
public class ClickListener implements View.OnClickListener {
	private final MultiLineChoice owner;

	public ClickListener(MultiLineChoice owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.itemStateListener != null)
			owner.itemStateListener.onItemChanged(owner);
	}
}
