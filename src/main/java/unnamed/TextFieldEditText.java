/*
 * EditText that backs a TextField. Edits that change the text length notify the field, but only
 * when the field has a state listener. A touch moves focus to this view within the field's form
 * before normal touch handling runs.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;

import javax.microedition.lcdui.TextField;

public class TextFieldEditText extends EditText{

	final TextField textField;
	
	public TextFieldEditText(TextField textField, Context context) {
		super(context);
		this.textField = textField;
	}
	
    @Override
    protected void onTextChanged (CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
    	 // An edit that keeps the same length, such as replacing one character with another, sends
    	 // no notification.
    	 if(lengthBefore != lengthAfter && TextField.getStateListener(textField) != null)
    		 this.textField.notifyStateChanged();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
    	if (textField.form != null)
    	{
	    	  if (textField.form.getCurrentFocus() != this)
	    	  {
	           	this.requestFocus(); 
	           	this.requestFocusFromTouch(); 
	           	textField.form.setFocus(this);
	          }
    	}
         return super.onTouchEvent(ev);
    }

}
