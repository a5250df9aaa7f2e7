package unnamed;

import fendelor.nms.NmsSendDialog;

/**
 * Rebuilds the NMS form when its message type or its "Als Hilferuf" box changes, so the number or
 * address field and the template texts that fit are shown.
 */
public class TemplateCommand implements ItemStateListener
{
   final NmsSendDialog dialog;

   public TemplateCommand(NmsSendDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onItemChanged(FormItem item)
   {
      if (item == NmsSendDialog.getTypeChoice(dialog) || item == NmsSendDialog.getEmergencyChoice(dialog))
         dialog.rebuildForm();
   }
}
