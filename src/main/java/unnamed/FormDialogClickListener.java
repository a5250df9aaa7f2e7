package unnamed;

import android.content.DialogInterface;

import javax.microedition.lcdui.Form;

public class FormDialogClickListener implements DialogInterface.OnClickListener {
	
	final Form form;
	
	public FormDialogClickListener(Form f) {
		super();
		form = f;
	}	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No commands: nothing happens. Several: form.showCommands() runs. Exactly one: a FormItem
		// from the form's focus or its parent that holds a single command gets it; otherwise the
		// form's listener does, or the form is dismissed.
		if (Form.getCommands(form).size() != 0) {
			if (Form.getCommands(form).size() == 1) {
				FormItem i = null;
				if (form.getCurrentFocus() != null) {
					if (form.getCurrentFocus() instanceof FormItem) {
						i = (FormItem) form.getCurrentFocus();
					}
					else if (form.getCurrentFocus().getParent() instanceof FormItem) {
						i = (FormItem) form.getCurrentFocus().getParent();
					}
				}
				if (i != null && i.getCommands().size() == 1) {
					i.getCommandListener().onCommand((Command) Form.getCommands(form).lastElement(), i);
				}
				else { 
					if (Form.getCommandListener(form) != null) {
						Form.getCommandListener(form).onCommand((Command) Form.getCommands(form).lastElement(), form);
					}
					else {
						form.dismiss();
					}
				}
			}
			else {
				form.showCommands();
			}
		}		
	}
	
}
