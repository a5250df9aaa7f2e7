/*
 * Asks for a map group name, either typed in or picked from the existing groups given to the
 * constructor, and passes it to the abstract createGroup on the add command; cancel calls the
 * abstract hide.
 */
package fendelor.map;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.IntPair;
import unnamed.GuiMaster;
import unnamed.ResourceLoader;
import unnamed.ObjectList;

public abstract class MapGroupDialog extends Form implements CommandListener
{
    private static final Command cancelCommand = GuiMaster.backButton;
    private static final Command addCommand = new Command("Hinzufügen", 4, 1);

    private ChoiceGroup groupChoice = null;
    private TextField nameField = new TextField("Neue Gruppe", "", 32, 1);

    public MapGroupDialog(ObjectList groups)
    {
        super("Kartengruppen");

        append(nameField);
        append(new IntPair(5, 5));

        // One row per entry of groups, in list order, each with the same state icon.
        groupChoice = new ChoiceGroup("oder bestehende Kartengruppe wählen", 4);
        int i = 0;
        for (int k = groups.size(); i < k; i++) {
                groupChoice.append((String) groups.get(i), ResourceLoader.stateIcon(true, true, false));
        }
        append(groupChoice);
        addCommand(addCommand);
        addCommand(cancelCommand);

        setCommandListener(this);
    }

    public abstract void createGroup(String name);

    @Override
    public abstract void hide();

    @Override
    public void onCommand(Command c, Displayable d)
    {
            if(c == cancelCommand) {
                hide(); } else if(c == addCommand) {
                String name = nameField.getString();
                // A typed name wins. An empty field falls back to the group selected in the
                // choice, if there is one.
                if ((name == null || name.length() <= 0) && groupChoice.getSelectedIndex() >= 0) {
                        name = groupChoice.getString(groupChoice.getSelectedIndex());
                }
                // With an empty field and no selection, the field's text is passed on unchanged.
                createGroup(name);
            }

    }
}
