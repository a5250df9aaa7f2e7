/*
 * Handles the commands of the activation form. Confirm either starts license activation or goes
 * back to the earlier screen and runs the callback in the background. Any other command just goes
 * back to the earlier screen.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

final class ActivationListener implements CommandListener {
    final ActionTask callback;
    Displayable prev;

    ActivationListener(ActionTask callback){
        this.callback = callback;
        // The earlier screen is captured here, so the listener must be built while that screen is
        // still current, before the form is shown.
        this.prev = GuiMaster.getDisplay().getCurrent();
    }

    @Override
    public void onCommand(Command c, Displayable d){
        if(c == Dialogs.confirmCommand){
            Form f = (Form)d;

            // the last choice group decides whether to activate
            int i, anz = f.size();
            int acti = 0;
            // With no choice group acti stays 0, and the non-activating branch runs; with several
            // groups the last one wins.
            for(i = 0; i < anz; i++){
                FormItem it = f.get(i);
                if(it instanceof ChoiceGroup){
                    acti = ((ChoiceGroup)it).getSelectedIndex();
                }
            }
            if(acti == 1){
                d.addCommand(Dialogs.confirmCommand);
                LicenseActivation.getInstance().start(LicenseActivation.defaultRequest);
            }
            else {
                GuiMaster.getDisplay().setCurrent(prev);
                BackgroundExecutor.execute(callback);
            }
        }
        else {
            GuiMaster.getDisplay().setCurrent(prev);
        }
    }

}
