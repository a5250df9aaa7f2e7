package fendelor.statistic.gui;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.FormItem;
import unnamed.GuiMaster;
import unnamed.ItemChangeListener;
import unnamed.ItemStateListener;
import unnamed.PropertyLoader;
import unnamed.ResourceLoader;
import unnamed.PropertyManager;
import unnamed.Statistic;
import unnamed.StatisticCallback;
import unnamed.StatisticManager;
import unnamed.StatisticSetup;
import unnamed.StatisticsRegistry;

/**
 * Form with an activity choice and one checkbox per statistic. run() replaces each row's text with
 * the statistic's formatted value.
 */
public class StatisticProperty extends Form implements CommandListener, ItemStateListener, Runnable
{
	private Command backCommand = null;
	private MultiLineChoice choice = null;
	private Object properties[] = null; //! Array of statistics
	private boolean loading = false;
	private StatisticProperty self = null;
	private StatisticCallback callback = null;
	private Object previousScreen = null;
	private StatisticManager selection = null;
	
	public StatisticProperty(String s, StatisticCallback callback, Object previous)
	{
		super(s);
		buildUi();
		self = this;
		this.callback = callback;
		this.previousScreen = previous;
		selection = StatisticsRegistry.getInstance();
	}
	
    @Override
    public void onItemChanged(FormItem item)
    {
		// The activity choice sets the movement type of the statistics.
		if (item instanceof ChoiceGroup)
		{
			int activity = ((ChoiceGroup) item).getSelectedIndex();
			PropertyManager.getInstance().activity = activity;
			PropertyManager.getInstance().storeProperty(StatisticSetup.ACTIVITY, String.valueOf(activity), false);
		}
    }    

	@Override
	public void onCommand(Command command, Displayable displayable)
	{
		// The only available command is "back" anyway
		if (command == backCommand)
		{
			// check wich checkboxes are selected
			boolean selected[] = choice.getCheckedStates();
			// Now store that in the selection
			for(int i=0; i< selected.length; i++)
			{
				// Index i is taken to address properties[i], because both come from registry calls
				// with argument 2.
				if(selected[i])
					selection.enable(((Statistic) properties[i]).getKey());
				else
					selection.disable(((Statistic) properties[i]).getKey());
			}
			// The goal values show only with a track, though their ticks are stored.
			selection.refreshGoals();
			// The callback runs after the selection is stored and before the previous screen is
			// shown.
			callback.apply();
			// Resetting the flag lets the next show() start a fresh load.
			loading = false;
			hide();
			
		}
	}

	
	private void buildUi()
	{
		// TODO Situation at beginning.. the text isn't formated in a appropriate manner~ now

		backCommand = new Command("Zurück", 2, 1);
		addCommand(backCommand);
		setCommandListener(this);
		this.setItemStateListener(this);

		// FIXME Currently it is assumed, that the IDs are distributed contiguously 
		properties = StatisticsRegistry.getInstance().getValues(2);
		String keys[] =StatisticsRegistry.getInstance().getLabels(2); 
		// FIXME: make coherent to key at current implementaiton stage later on..

		boolean preselection[] = StatisticsRegistry.getInstance().getEnabledFlags();

		ChoiceGroup cg = new ChoiceGroup("Aktivität", 4);
		// TODO scale images
		// Add available activities with their icons
		cg.append("Wandern", ResourceLoader.loadImage("wandern.png"));
		cg.append("Biken", ResourceLoader.loadImage("rad.png"));
		this.setItemStateListener(this);
		// Select current activity;
		cg.setSelectedIndex(PropertyManager.getInstance().activity, true);
		this.append(cg);

		// The labels also serve as initial values until run() replaces them.
		choice = new MultiLineChoice(keys, preselection, keys);
		this.append(choice);
		

	}
	
	 @Override
	 public void hide()
    {
        Displayable current = GuiMaster.getDisplay().getCurrent();
       
        if (current != null)
        {
            current.setTicker(null);
        }
        loading = false;
		GuiMaster.getDisplay().setCurrent((Displayable) previousScreen);
    }
	
	public void show()
	{
		GuiMaster.getDisplay().setCurrent(this);
		// While loading is true, repeated show() calls start no second loader thread. The flag is
		// cleared only by back or hide().
		if(!loading)
		{
			loading = true;
			new Thread(new PropertyLoader(this)).start();
		}
	}
	
	@Override
	public void run()
	{
		String labels[] = new String[properties.length];
		for(int i=0; i<labels.length; i++)
		{
			labels[i] = ((Statistic) properties[i]).formatValue();
		}
		// updateLabels changes nothing if the count differs from the rows built in buildUi.
		choice.updateLabels(labels);
	}

	
	
	public boolean isLoading()
	{
		return loading;
	}
}
