/*
 * A single shared form for composing a navigation message: showFor/showAt or setMessage fill it,
 * rebuildForm picks which fields and commands are visible, and onCommand sends, saves or opens
 * templates. The instance is created lazily and reused, so every showAt resets its fields, and
 * releaseInstance drops it. Flags, position, message and choices live in the instance, and other
 * classes reach them through the static accessors. Sending and saving run on BackgroundExecutor;
 * after startSending sets the sending flag, every command except back is ignored.
 */
package fendelor.nms;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GeoPosition;
import unnamed.GuiMaster;
import unnamed.ItemCommandHandler;
import unnamed.ItemListener;
import unnamed.MapScreen;
import unnamed.NmsMessage;
import unnamed.ResourceLoader;
import unnamed.SaveTask;
import unnamed.SendTask;
import unnamed.TemplateCommand;

public class NmsSendDialog extends Form implements CommandListener {

  /**
   * Bit set that showAt starts at 1, or at 257 (0x101) when no position is given; setMessage
   * copies it from the message and clears 0x100 when a template is loaded for a known position.
   */
  private int flags;
  private MapScreen owner;
  /**
   * Recipient list; when it has more than one element, rebuildForm shows recipientChoice in place
   * of the number or address field. onCommand resets it to null after each handled command.
   */
  private Vector choices;
  /**
   * Loaded message, or null for a fresh dialog or after a template was applied to a position;
   * while it is non-null, rebuildForm hides the template command.
   */
  private NmsMessage message;
  private boolean sending=false;
  private StringItem coordinates=new StringItem("Koordinaten:","");
  private TextField addressField=new TextField("Adresse:","", 48, 17);
  private TextField numberField;
  private ItemListener itemListener;

  private TextField messageField;

  private static NmsSendDialog instance;
  private GeoPosition position;

  private ChoiceGroup typeChoice;
  private ChoiceGroup recipientChoice;
  private ChoiceGroup emergencyChoice;

  private TextField[] templateFields;
  private ChoiceGroup templateChoice;

  private static final Command sendCommand =
    new Command("Senden",4,1);
  private static final Command backCommand = 
    new Command("Zur\u00fcck",2,2);
  private static final Command saveCommand =
    new Command("Speichern",8,4);
  private static final Command templateCommand =
    new Command("Vorlage verwenden",8,5);
  private static final Command addressCommand =
    new Command("Adressen",8,3);

  /**
   * These static accessors let other classes read and change the private state of a given dialog;
   * the flag helpers return the updated value.
   */
  public static int andFlags(NmsSendDialog dialog, int flags) { 
    dialog.flags &= flags;
    return dialog.flags;
  }
  public static Vector getChoices(NmsSendDialog dialog) {
    return dialog.choices;
  }
  public static Vector setChoices(NmsSendDialog dialog, Vector choices) {
    dialog.choices = choices;
    return dialog.choices;
  }
  public static boolean setSending(NmsSendDialog dialog, boolean sending) {
    dialog.sending = sending;
    return dialog.sending;
  }
  public static int orFlags(NmsSendDialog dialog, int flags) { 
    dialog.flags |= flags;
    return dialog.flags;
  }
  public static ChoiceGroup getTypeChoice(NmsSendDialog dialog) {
    return dialog.typeChoice;
  }
  public static TextField getAddressField(NmsSendDialog dialog) {
    return dialog.addressField;
  }
  public static TextField getNumberField(NmsSendDialog dialog) {
    return dialog.numberField;
  }
  public static ChoiceGroup getRecipientChoice(NmsSendDialog dialog) {
    return dialog.recipientChoice;
  }

  public static ChoiceGroup getEmergencyChoice(NmsSendDialog dialog) {
    return dialog.emergencyChoice;
  }

  public static TextField getMessageField(NmsSendDialog dialog) {
    return dialog.messageField;
  }
  public static int getFlags(NmsSendDialog dialog) {
    return dialog.flags;
  }
  public static GeoPosition getPosition(NmsSendDialog dialog) {
    return dialog.position;
  }
  public static MapScreen getOwner(NmsSendDialog dialog) {
    return dialog.owner;
  }
  public static NmsMessage getMessage(NmsSendDialog dialog) {
    return dialog.message;
  }

  public static NmsSendDialog getInstance() {
    return instance;
  }
  public static void releaseInstance() { instance=null; }

  public static NmsSendDialog showFor(MapScreen owner) {
    return showAt(owner,null);
  }

  /**
   * With pos null the form becomes a template editor (flags 257, coordinates label replaced) and
   * position stays null; otherwise setPosition shows the coordinates.
   */
  public static NmsSendDialog showAt(MapScreen owner,GeoPosition pos) {
    if (instance == null) instance = new NmsSendDialog();
    instance.owner=owner;
    instance.message=null;
    instance.position=pos;
    if (pos == null) {
      instance.flags=257;
      instance.coordinates.setText("NMS-Vorlage");
    } else {
      instance.flags=1;
      instance.setPosition(pos);
    }
    instance.setTitle("Nav. Message");
    // Resets the type to index 0, unchecks the emergency box and every template entry, and clears
    // all text before the rebuild.
    instance.typeChoice.setSelectedIndex(0,true);
    instance.emergencyChoice.setSelectedIndex(0,false);
    for (int i=0;i<instance.templateFields.length;i++) {
      instance.templateChoice.setSelectedIndex(i,false);
      instance.templateFields[i].setString("");
    }
    instance.numberField.setString("");
    instance.addressField.setString("");
    instance.messageField.setString("");
    instance.rebuildForm();
    return instance;
  }

  /**
   * With a valid position only the entries checked in templateChoice are returned and unchecked
   * slots stay null; otherwise every field's text is returned, so the array has one slot per
   * template field either way.
   */
  public String[] getTemplateTexts() {
    String[] result = 
      new String[templateFields.length];
    int i;
    if ((position!=null) && position.isValid()) {
      for (i=0;i<templateFields.length;i++) {
        if (templateChoice.isSelected(i)) {
          result[i]=templateFields[i].getString();
        }
      }
    } else {
      for (i=0;i<templateFields.length;i++) {
        result[i]=templateFields[i].getString();
      }
    }
    return result;
  }

  public void setPosition(GeoPosition position) {
    // A null position is replaced by the same (0,0,-1) default the constructor uses, so the label
    // and the field never get null here.
    if (position == null) {
      position = new GeoPosition(0.0,0.0,-1.0F);
    }
    coordinates.setText(position.format(1));
    this.position=position;
  }

  private NmsSendDialog() {
    super("Nav. Message");
    // Both branches create the same number field; the number and address fields get the address
    // command and its item listener only when NmsMessage.isSupported() is true.
    if (NmsMessage.isSupported()) {
      numberField=new TextField("Nummer:",
        "", 16, 3);
      numberField.addCommand(addressCommand);
      addressField.addCommand(addressCommand);
      itemListener=new ItemCommandHandler(this);
      numberField.setItemCommandListener(itemListener);
      addressField.setItemCommandListener(itemListener);
    } else {
      numberField=new TextField("Nummer:",
        "", 16, 3);
    }
    messageField = new TextField("Nachricht:",
      "", 120, 1);
    // In lcdui, choice type 4 is POPUP and 2 is MULTIPLE, so typeChoice is a drop-down while
    // emergencyChoice, recipientChoice and templateChoice are checkbox groups.
    typeChoice=new ChoiceGroup(
      "NMS Type",4,
      NmsMessage.typeNames,null);
    emergencyChoice=new ChoiceGroup(null,2,
      new String[] {"Als Hilferuf"},null);
    recipientChoice=new ChoiceGroup(
      null,2);
    templateFields=new TextField[3];
    for (int i=0;i<templateFields.length;i++) {
      templateFields[i] = new TextField(
        (i+1)+".Textvorlage:","",32,1);
    }
    templateChoice = new ChoiceGroup("Textvorlage:",
      2,new String[] {"","",""},null);
    setItemStateListener(new TemplateCommand(this));
    addCommand(backCommand);
    addCommand(saveCommand);
    addCommand(templateCommand);
    setCommandListener(this);

    // Gives the dialog a non-null default position; showAt later overwrites it, possibly with
    // null.
    position = new GeoPosition(0.0,0.0,-1.0F);
  }

  public void setMessage(NmsMessage message) {
    this.message=message;
    // A template applied to a known position loses its 0x100 flag and is not kept as message, so
    // it goes out as a new message at that position; a template without a position stays an
    // editable template.
    if (message.isTemplate()) {
      if (position == null) {
        coordinates.setText("NMS-Vorlage");
        flags=message.getFlags();
      } else {
        flags=message.getFlags();
        flags &= (~0x100);
        setPosition(position);
        this.message = null;
      }
    } else {
      flags=message.getFlags();
      setPosition(message.getPosition());
    }
    messageField.setString(message.getText());
    // Emergency takes precedence over status and addressed; if none of the three holds, the
    // previous type selection is kept.
    if (message.isEmergency()) {
      typeChoice.setSelectedIndex(2,true);
    } else if (message.isStatus()) {
      typeChoice.setSelectedIndex(0,true);
    } else if (message.isAddressed()) {
      typeChoice.setSelectedIndex(1,true);
    }
    if (message.isAddressed()) {
      addressField.setString(message.getAddress());
    } else {
      // phone number: a '+' becomes "00", dashes are dropped
      String address=message.getAddress();
      StringBuffer number=new StringBuffer();
      // Example: +49-171-555 becomes 0049171555.
      for (int i=0;i<address.length();i++) {
        char c=address.charAt(i);
        if (c == '+') {
          number.append("00");
        } else if (c != '-') {
          number.append(c);
        }
      }
      numberField.setString(number.toString());
    }
    if (message.sender != null) {
      setTitle("NMS ("+message.sender+")");
    } else {
      setTitle("Nav. Message");
    }
    // Template texts fill both the checkbox labels and the text fields, and the emergency box is
    // checked so that rebuildForm shows them; in every other case the box is unchecked.
    if (message.hasTemplateTexts() && message.isTemplate()) {
      if (message.templateTexts != null) {
        String[] texts = message.templateTexts;
        for (int i=0;i<texts.length;i++) {
          templateChoice.set(i,texts[i],null);
          if (i < templateFields.length) {
            templateFields[i].setString(texts[i]);
          }
        }
      } else {
        for (int i=0;i<instance.templateFields.length;i++) {
          templateChoice.setSelectedIndex(i,false);
          templateFields[i].setString("");
        }
      }
      emergencyChoice.setSelectedIndex(0,true);
    } else {
      emergencyChoice.setSelectedIndex(0,false);
    }
    refresh();
  }

  /**
   * Handle commands from form/menus
   */
  @Override
  public void onCommand(Command cmd,
      Displayable displayable) {
    NmsManagementDialog manager=
      NmsManagementDialog.getInstance();
    // Type 2 is the type backCommand is created with, so back still works while a send is running;
    // every other command is dropped during sending.
    if (cmd.getCommandType() == 2) {
      owner.goBack();
    } else if (sending) {
      return;
    } else if (cmd == sendCommand) {
      startSending();
      manager.setPosition(null);
      StringBuffer text=new StringBuffer(messageField.getString().trim());
      String[] templ=getTemplateTexts();
      // Template texts are appended only when the emergency box is checked. Example: text "Hi"
      // with templates a, empty, b builds "Hi(a,b," and ends as "Hi(a,b)"; with no template text,
      // "Hi(" ends as "Hi".
      if ((templ != null) && emergencyChoice.isSelected(0) && (templ.length > 0)) {
        text.append('(');
        for (int i=0;i<templ.length;i++) {
          if ((templ[i]!=null) && (templ[i].length()>0)) {
            text.append(templ[i]).append(',');
          }
        }
        // Turns the trailing comma into the closing parenthesis; without any text the '(' is dropped.
        if (text.charAt(text.length()-1) == '(') {
          text.setLength(text.length()-1);
        } else {
          text.setCharAt(text.length()-1,')');
        }
      }
      BackgroundExecutor.execute(
        new SendTask(this,text.toString()));
    } else if (cmd == saveCommand) {
      manager.setPosition(null);
      BackgroundExecutor.execute(
        new SaveTask(this));
    } else if (cmd == templateCommand) {
      // Only the template command hands the current position to the manager; send and save clear
      // it first.
      manager.setPosition(position);
      manager.open(256,
        true,this);
    } else  {
      owner.goBack();
    }
    // Reached after every command except those ignored during sending.
    choices=null;
  }

  /**
   * Replaces the form with a waiting indicator and shows it; within this class only setSending
   * clears the flag again.
   */
  public void startSending() {
    deleteAll();
    append(ResourceLoader.loadImage("hourglass.png"));
    append("Warten...");
    GuiMaster.getDisplay().setCurrent(this);
    sending=true;
  }

  /**
   * Clears the form and re-adds the items in a fixed order: message, then recipient or
   * address/number field, then type, then the part that depends on the position, and last the
   * coordinates.
   */
  public void rebuildForm() {
    deleteAll();
    append(messageField);
    if ((choices != null) && (choices.size() > 1)) {
      append(recipientChoice);
    } else {
      // Type index 1 asks for an address; the other types use the phone number field.
      if (typeChoice.isSelected(1)) {
        addressField.setLabel("Adresse:");
        append(addressField);
      } else {
        numberField.setLabel("Nummer:");
        append(numberField);
      }
    }
    append(typeChoice);
    boolean emergency=emergencyChoice.isSelected(0);
    // Sending is offered only with a valid position; without one the form edits the emergency
    // template texts and has no send command.
    if ((position!=null) && position.isValid()) {
      if (emergency) {
        append(templateChoice);
        addCommand(sendCommand);
      } else {
        addCommand(sendCommand);
      }
    } else {
      append(emergencyChoice);
      if (emergency) {
        for (int i=0;i<templateFields.length;i++) {
          append(templateFields[i]);
        }
      }
      removeCommand(sendCommand);
    }
    // Templates can be applied only to a fresh message at a valid position.
    if ((position != null) && position.isValid() && (message == null)) {
      addCommand(templateCommand);
    } else {
      removeCommand(templateCommand);
    }
    append(coordinates);
  }

  /**
   * Rebuilds the form and puts it on the display; setMessage ends with this call.
   */
  public void refresh() {
    rebuildForm();
    GuiMaster.getDisplay().setCurrent(this);
  }

}
