/*
 * Reads the NMS form once, when the task is made, into final fields; execute then writes those
 * values into the loaded message or a new one and saves it, and onFinish either alerts the error,
 * leaving the form open, or returns to the form's owner.
 */
package unnamed;

import fendelor.nms.NmsSendDialog;

/**
 * Stores the content of the NMS form: into the message it was loaded from, else as a new one. A
 * form without a position makes a template; "Als Hilferuf" keeps the template texts.
 */
public class SaveTask extends ActionTask
{
   final NmsSendDialog dialog;
   private final NmsMessage loaded;
   private final int flags;
   private final String address;
   private final String text;
   private final String[] texts;
   private final GeoPosition position;

   public SaveTask(NmsSendDialog dialog)
   {
      this.dialog = dialog;
      int type = NmsSendDialog.getTypeChoice(dialog).getSelectedIndex();
      boolean withTexts = NmsSendDialog.getEmergencyChoice(dialog).isSelected(0);
      NmsSendDialog.andFlags(dialog, ~0xF);
      // The dialog's low four flag bits are replaced: type 2 sets 4, type 1 sets 2, any other type
      // sets 1, and template texts add 8; type 1 with texts gives 2|8 = 10.
      NmsSendDialog.orFlags(dialog, (type == 2 ? 4 : type == 1 ? 2 : 1) | (withTexts ? 8 : 0));
      flags = NmsSendDialog.getFlags(dialog);
      GeoPosition pos = NmsSendDialog.getPosition(dialog);
      // Null when flag 0x100 is set or the form has no valid position.
      position = (flags & 0x100) != 0 || pos == null || !pos.isValid() ? null : pos;
      address = (type == 1 ? NmsSendDialog.getAddressField(dialog) : NmsSendDialog.getNumberField(dialog)).getString().trim();
      text = NmsSendDialog.getMessageField(dialog).getString().trim();
      texts = withTexts ? dialog.getTemplateTexts() : null;
      loaded = NmsSendDialog.getMessage(dialog);
   }

   @Override
   public void execute() throws java.io.IOException
   {
      NmsMessage message = loaded != null ? loaded : new NmsMessage(flags, null, address, text, position);
      message.setFlags(flags);
      // A loaded message is changed in place, so its address, text and position are overwritten by
      // the form's values.
      message.set(address, text, position);
      message.templateTexts = texts;
      message.save();
   }

   @Override
   public void onFinish()
   {
      if (error != null)
         Log.alert("Speichern fehlgeschlagen:", error);
      else
         NmsSendDialog.getOwner(dialog).goBack();
   }
}
