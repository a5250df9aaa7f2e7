/*
 * Shows one table row per entry, each a RelativeLayout holding a check box labelled with the
 * entry, a right-aligned value text, and a 2-pixel gray separator placed below the check box. The
 * checked-state array passed to the constructor becomes the item's own state: setItemChecked
 * writes into it and getCheckedStates returns it. Commands are kept in a Vector ordered by
 * ascending priority, and updateLabels replaces every value text only when the counts match.
 */
package fendelor.statistic.gui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.CheckedChangeListener;
import unnamed.ClickListener;
import unnamed.Command;
import unnamed.FormItem;
import unnamed.ItemListener;
import unnamed.ItemStateListener;
import unnamed.Log;

public class MultiLineChoice extends TableLayout implements FormItem{
	private TextView textViews[] = null;
	private CheckBox checkBoxes[] = null;
	private View views[] = null;
	private boolean checkedStates[] = null;
	private Vector<Command> commands = null;
	private ItemListener itemCommandListener = null;
	public ItemStateListener itemStateListener = null;
	public ViewGroup container = null; // TODO make private
	
	public MultiLineChoice(String entry[], boolean enabled[], String initialValue[])
	{
		super(MIDlet.getApp());
		
		commands = new Vector<Command>();
		
		// All arrays are sized by entry, so enabled and initialValue must be at least as long or
		// the loop throws.
		checkBoxes = new CheckBox[entry.length];
		textViews = new TextView[entry.length];
		views = new View[entry.length];
		
		// The caller's array is kept by reference, not copied, so later setItemChecked calls also
		// change it.
		checkedStates = enabled;
		
		for (int i=0; i<entry.length; i++)
		{
			checkBoxes[i] = new CheckBox(getContext());
			// Ids are spaced by kind: for entry 2 the check box gets 3, the text 102, the
			// separator 202 and the row 302; the separator's BELOW rule refers to the check box
			// id.
			checkBoxes[i].setId(1+i);
			checkBoxes[i].setText(entry[i]);
			checkBoxes[i].setTextColor(0xf0053868);
			checkBoxes[i].setOnCheckedChangeListener( new CheckedChangeListener(this));
			// The box is checked after its listener is attached, so each preselected entry also
			// notifies the listener.
			if(enabled[i])
				checkBoxes[i].setChecked(true);
			
			textViews[i] = new TextView(getContext());
			textViews[i].setId(100+i);
			textViews[i].setText(initialValue[i]);
			textViews[i].setTextSize(20);
			
			views[i] = new View(getContext());
			views[i].setId(200+i);
			views[i].setBackgroundColor(Color.GRAY);
			
			// This local shadows the public container field, which stays null here.
			RelativeLayout container = new RelativeLayout(MIDlet.getApp()); 
			container.setId(300+i);
			
			RelativeLayout.LayoutParams  checkParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			checkParams.addRule(RelativeLayout.ALIGN_LEFT);
			container.addView(checkBoxes[i], checkParams);
			
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			container.addView(textViews[i], textParams);
			
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					2);
			viewParams.addRule(RelativeLayout.BELOW, checkBoxes[i].getId());
			container.addView(views[i], viewParams);
			
			// Rows are added to the table in entry order, so they stack top to bottom.
			addView(container /*table row container*/);
		}
		
		this.setBackgroundColor(0xFF);
		this.invalidate();
		
	}

	@Override
	public void addCommand(Command command) {
		// A null command is rejected before the list is touched.
		if(command == null)
			throw new NullPointerException(); // FIXME is following neccessary??
		// A command that is already present is ignored.
		if(!commands.contains(command))
		{
			boolean inserted = false; 
			// keep the commands sorted by ascending flags
			for(int i=0; i< commands.size(); i++)
			{
				// Strict < places equal priorities after existing ones; with priorities [1, 3], a
				// new 2 goes to index 1 and a new 3 is appended.
				if(command.getPriority() < commands.elementAt(i).getPriority())
				{
					commands.insertElementAt(command, i);
					inserted = true;
					break;
				}
			}
			if(!inserted)
			{
				commands.addElement(command);
			}
		}
	}

	@Override
	public Vector getCommands() {
		// Returns the live Vector, so changes by the caller change this item's commands.
		return commands;
	}

	@Override
	public String getLabel() {
		// FIXME implement
		return null;
	}

	@Override
	public ItemListener getCommandListener() {
		// FIXME implement
		return null;
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Unlike addCommand, a null here is ignored; the default command is just added with the
	 * others.
	 */
	public void setDefaultCommand(Command command) {
		if(command != null)
			addCommand(command);
	}

	@Override
	public void setItemStateListener(ItemStateListener itemStateListener) {
		this.itemStateListener = itemStateListener;
        // Setting a state listener also makes the table itself clickable.
        super.setOnClickListener(new ClickListener(this));
	}

	@Override
	public void setItemCommandListener(ItemListener commandListener) {
		this.itemCommandListener = commandListener;
	}

	@Override
	public void setLabel(String label){
		// FIXME implement; not required
	}

	@Override
	public void setLayout(int layout) {
		// FIXME not required
	}

	public void setPreferredSize(int width, int height) {
		// FIXME not required
	}
	
	/**
	 * On a length mismatch only an error is logged and no label changes.
	 */
	public void updateLabels(String values[]) {
		// FIXME introduce range, in case not both arrays fully match
		
		if(values.length != textViews.length)
			Log.error("MultiLineChoice: number of updated elements doesn't match with shown elemtns!");
		else
		{
			for(int i=0; i<values.length; i++)
			{
				textViews[i].setText(values[i]);
			}
		}
	}
	
	public boolean[] getCheckedStates()
	{
		return checkedStates;
	}
	
	public void setItemChecked(int index, boolean newState)
	{
		// Only the stored flag changes, not the check box on screen; an index outside the entries
		// throws.
		checkedStates[index] = newState;
	}

}
