/*
 * A list screen that handles two commands: back calls hide, and select acts on the chosen row.
 * propertyIndex is tested before taskIndex: it opens the property page, while the task row starts
 * a ReloadTask in the background.
 */
package fendelor.statistic.gui;

import javax.microedition.lcdui.List;

import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GuiMaster;
import unnamed.ReloadTask;

public class StatisticManagementDialog extends List implements CommandListener
{
    
    
    /**
     * Static, so all instances share it; onCommand matches it by identity.
     */
    private static Command backCommand = GuiMaster.backButton;
    
    private StatisticProperty propertyPage;
    private int propertyIndex;
    private int taskIndex;
    
    protected StatisticManagementDialog()
    {
        super(null, 0);
        
    }
    
    @Override
    public void onCommand(Command command, Displayable displayable)
    {   
        if(command == backCommand)
        {
            hide();
        }
        else if(command == StatisticManagementDialog.SELECT_COMMAND)
        {
            int index = getSelectedIndex();
            if(index == propertyIndex)
                propertyPage.show();
            else if(index == taskIndex)
            {
                BackgroundExecutor.execute(new ReloadTask(this));
            }
        }
    }
    
    
    @Override
    public void hide()
    {
        Displayable current = GuiMaster.getDisplay().getCurrent();
       
        // The ticker is cleared only when the display has a current screen; hide then just
        // repaints without switching screens.
        if (current != null)
        {
            current.setTicker(null);
        }
        
        GuiMaster.repaint();
    }
}
