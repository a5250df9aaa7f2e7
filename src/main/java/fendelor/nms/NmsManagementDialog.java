/*
 * Lists the stored NMS messages, each with an icon that marks emergency ones, and routes the
 * chosen entry by mode. An entry is deleted, loaded into the calling send form, used as a template
 * to start a send form, or handed to openItem. open rebuilds the list and remembers its arguments,
 * so goBack and deletion rebuild with the same filter and mode. The most recently constructed
 * subclass is the shared instance that NmsManager redisplays when messages arrive.
 */
package fendelor.nms;

import javax.microedition.lcdui.List;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GeoPosition;
import unnamed.GuiMaster;
import unnamed.MapEntry;
import unnamed.Log;
import unnamed.MapScreen;
import unnamed.NmsMessage;
import unnamed.ResourceLoader;

/**
 * "NMS Verwaltung": the stored messages, received ones and templates. Opening a received message
 * goes to openItem; opening a template edits it, or sends from it when a position is set. Opened
 * for a send form (pick), choosing a template loads it into that form.
 */
public abstract class NmsManagementDialog extends List implements CommandListener, MapScreen
{
   private static final Command backCommand = GuiMaster.backButton;
   private static final Command deleteCommand = new Command("Löschen", 8, 2);

   /**
    * Set by the constructor, so getInstance returns the most recently created dialog, or null
    * before any exists.
    */
   private static NmsManagementDialog instance;

   private NmsMessage[] messages = new NmsMessage[0];
   private GeoPosition position;
   /**
    * Filter passed to NmsMessage.getMessages; show passes -1.
    */
   private int flagMask = -1;
   private boolean pick;
   private NmsSendDialog caller;


   protected NmsManagementDialog()
   {
      super("NMS Verwaltung", 3);
      instance = this;
      addCommand(backCommand);
      addCommand(deleteCommand);
      setCommandListener(this);
   }


   public static NmsManagementDialog getInstance()
   {
      return instance;
   }


   public void setPosition(GeoPosition position)
   {
      this.position = position;
   }


   public void show()
   {
      open(-1, false, null);
   }


   public void open(int flagMask, boolean pick, NmsSendDialog caller)
   {
      this.flagMask = flagMask;
      this.pick = pick;
      this.caller = caller;
      // Clearing first keeps rows aligned with messages, so a row's index is also its index into
      // the array that onCommand reads.
      deleteAll();
      messages = NmsMessage.getMessages(flagMask);
      for (int i = 0; i < messages.length; i++)
      {
         NmsMessage m = messages[i];
         String label = m.isTemplate() ? "Vorlage: " + m.getTitle() : (m.sender != null ? m.sender + ": " : "") + m.getText();
         append(label, ResourceLoader.loadIcon(m.isEmergency() ? "a_enms.png" : "a_nms.png"));
      }
      // While messages is empty this placeholder row has index 0, so the range check in onCommand
      // ignores any command on it.
      if (messages.length == 0)
         append("Keine Nachrichten", null);
      GuiMaster.getInstance().setCurrent(this);
   }


   public abstract MapEntry getCurrentNode();


   public abstract boolean openItem(MapEntry node, NmsMessage message);


   /** Back from a send form opened here. */
   @Override
   public void goBack()
   {
      open(flagMask, pick, caller);
   }


   @Override
   public void onCommand(Command c, Displayable d)
   {
      if (c == backCommand)
      {
         // In pick mode Back calls the caller's refresh instead of hide.
         if (pick && caller != null)
            caller.refresh();
         else
            hide();
         return;
      }
      int index = getSelectedIndex();
      // Covers no selection (-1) and the placeholder row.
      if (index < 0 || index >= messages.length)
         return;
      NmsMessage m = messages[index];
      try
      {
         if (c == deleteCommand)
         {
            m.delete();
            // Re-reading after a delete keeps the array and the rows matched.
            open(flagMask, pick, caller);
         } else if (pick && caller != null)
            caller.setMessage(m);
         else if (m.isTemplate())
            NmsSendDialog.showAt(this, position).setMessage(m);
         else
         {
            openItem(getCurrentNode(), m);
            hide();
         }
      } catch (Exception e)
      {
         // Any exception from delete, the send form or openItem is logged here and not passed on.
         Log.error("NMS", e);
      }
   }
}
