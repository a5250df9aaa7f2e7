/*
 * Lets the user pick recipients from the phone's contacts for a field of an NMS send dialog. The
 * item command builds and shows a contact form and remembers the target field, the contact list
 * and the choice in fields. The form's commands then come to the second onCommand, which relies on
 * that state, so it must follow the first. With one contact picked, the field is filled; with
 * several, they become the dialog's recipient choice.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.ContactList;

import fendelor.nms.NmsSendDialog;

/**
 * "Adressen" on the number or address field of the NMS form: picks recipients from the phone's
 * contacts. One contact fills the field, several become the form's recipient choice.
 */
public class ItemCommandHandler implements ItemListener, CommandListener
{
   private static final Command okCommand = new Command("OK", 4, 1);

   final NmsSendDialog dialog;
   private TextField field;
   private ContactList contacts;
   private ChoiceGroup choice;

   public ItemCommandHandler(NmsSendDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onCommand(Command c, FormItem item)
   {
      // A command sent without a text field, such as a view's click with a null item, targets the
      // dialog's number field.
      field = item instanceof TextField ? (TextField) item : NmsSendDialog.getNumberField(dialog);
      contacts = NmsMessage.getContacts();
      // Type 2 is MIDP's multiple-selection choice, so several contacts can be ticked.
      choice = new ChoiceGroup("Kontakte", 2);
      for (int i = 0; i < contacts.size(); i++)
      {
         String[] contact = (String[]) contacts.elementAt(i);
         choice.append(contact[0] + ": " + contact[1], null);
      }
      Form form = new Form("Adressen");
      if (contacts.size() > 0)
         form.append(choice);
      else
         form.append("Keine Kontakte");
      form.addCommand(okCommand);
      form.addCommand(GuiMaster.backButton);
      form.setCommandListener(this);
      GuiMaster.getDisplay().setCurrent(form);
   }

   @Override
   public void onCommand(Command c, Displayable d)
   {
      // Only OK changes the dialog; the back command just refreshes it.
      if (c == okCommand)
      {
         Vector numbers = new Vector();
         ChoiceGroup recipients = NmsSendDialog.getRecipientChoice(dialog);
         // The old recipients are cleared even when nothing gets ticked.
         recipients.deleteAll();
         for (int i = 0; i < contacts.size(); i++)
            if (choice.isSelected(i))
            {
               String[] contact = (String[]) contacts.elementAt(i);
               // Only the number field gets the converted form of the second string.
               numbers.addElement(field == NmsSendDialog.getNumberField(dialog) ? toNumber(contact[1]) : contact[1]);
               recipients.append(contact[0] + ": " + contact[1], null);
            }
         if (numbers.size() == 1)
            field.setString((String) numbers.elementAt(0));
         else if (numbers.size() > 1)
         {
            // Index i matches the i-th number because recipients was refilled in the same order.
            for (int i = 0; i < numbers.size(); i++)
               recipients.setSelectedIndex(i, true);
            NmsSendDialog.setChoices(dialog, numbers);
         }
      }
      dialog.refresh();
   }

   /** As the form shows numbers: '+' becomes "00", dashes and blanks are dropped. */
   private static String toNumber(String text)
   {
      // For example, "+49 170-123" gives "0049170123".
      StringBuffer number = new StringBuffer();
      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         if (c == '+')
            number.append("00");
         else if (c != '-' && c != ' ')
            number.append(c);
      }
      return number.toString();
   }
}
