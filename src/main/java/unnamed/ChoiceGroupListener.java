package unnamed;

import android.view.View;
import android.widget.AdapterView;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Passes Android spinner selections on to a ChoiceGroup.
 */
public class ChoiceGroupListener implements AdapterView.OnItemSelectedListener {

   final ChoiceGroup choiceGroup;
   
   public ChoiceGroupListener(ChoiceGroup choiceGroup) {
      this.choiceGroup = choiceGroup;
   }
   
   @Override
   public void onItemSelected(AdapterView av, View view, int position, long id) {
      // Acts only when position differs from what ChoiceGroup.getSelected returns, so reselecting
      // the same item does nothing.
      if (position != ChoiceGroup.getSelected(choiceGroup)) {
         ChoiceGroup.setSelected(choiceGroup, position);
         choiceGroup.notifyStateChanged();
      }
   }

   @Override
   public void onNothingSelected(AdapterView av) {
   }
}
