package unnamed;

import android.view.View;

import javax.microedition.lcdui.StringItem;

public class StringItemClickListener implements View.OnClickListener{

	final StringItem stringItem;
	
	public StringItemClickListener(StringItem stringItem) {
		this.stringItem = stringItem;
	}
	
	@Override
	public void onClick(View v) {
		// An empty command list makes the click a no-op; only its first element is sent.
		if (!stringItem.getCommands().isEmpty())
			stringItem.getCommandListener().onCommand((Command) stringItem.getCommands().firstElement(), null);
			
	}

}
