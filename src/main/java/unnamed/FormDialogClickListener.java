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
		// No commands: nothing happens. Several: Form.a(form).d() runs. Exactly one: a FormItem
		// from Form.e or its parent that holds a single command gets it; otherwise the form's
		// listener does, or the form is dismissed.
		if (Form.d(form).size() != 0) {
			if (Form.d(form).size() == 1) {
				FormItem i = null;
				if (Form.e(form) != null) {
					if (Form.e(form) instanceof FormItem) {
						i = (FormItem) Form.e(form);
					}
					else if (Form.e(form).getParent() instanceof FormItem) {
						i = (FormItem) Form.e(form).getParent();
					}
				}
				if (i != null && i.getCommands().size() == 1) {
					i.getCommandListener().onCommand((Command) Form.d(form).lastElement(), i);
				}
				else { 
					if (Form.b(form) != null) {
						Form.b(form).onCommand((Command) Form.d(form).lastElement(), Form.a(form));
					}
					else {
						Form.a(form).dismiss();
					}
				}
			}
			else {
				Form.a(form).d();
			}
		}		
	}
	
}
