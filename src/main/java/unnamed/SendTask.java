package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;

import fendelor.nms.NmsSendDialog;

/**
 * Sends the message of the NMS form to each recipient: the chosen recipients when there are several,
 * else the number or, for an addressed message, the address. The form's values are read when the
 * task is made, on the UI thread, because the form drops its recipients right after.
 */
public class SendTask extends ActionTask
{
   final NmsSendDialog dialog;
   final String text;
   private final int flags;
   private final GeoPosition position;
   private final Vector recipients = new Vector();

   public SendTask(NmsSendDialog dialog, String text)
   {
      this.dialog = dialog;
      this.text = text;
      int type = NmsSendDialog.getTypeChoice(dialog).getSelectedIndex();
      flags = type == 2 ? 4 : type == 1 ? 2 : 1;
      position = NmsSendDialog.getPosition(dialog);
      Vector choices = NmsSendDialog.getChoices(dialog);
      if (choices != null && choices.size() > 1)
      {
         ChoiceGroup chosen = NmsSendDialog.getRecipientChoice(dialog);
         for (int i = 0; i < choices.size(); i++)
            if (chosen.isSelected(i))
               recipients.addElement(choices.elementAt(i));
      } else
         recipients.addElement((type == 1 ? NmsSendDialog.getAddressField(dialog) : NmsSendDialog.getNumberField(dialog)).getString().trim());
   }

   @Override
   public void execute() throws java.io.IOException
   {
      for (int i = 0; i < recipients.size(); i++)
         new NmsMessage(flags, null, (String) recipients.elementAt(i), text, position).send();
   }

   @Override
   public void onFinish()
   {
      NmsSendDialog.setSending(dialog, false);
      if (error != null)
      {
         dialog.refresh();
         Log.alert("Senden fehlgeschlagen:", error);
      } else
         NmsSendDialog.getOwner(dialog).goBack();
   }
}
