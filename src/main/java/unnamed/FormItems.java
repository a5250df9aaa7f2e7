package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Factory methods for creating different form components.
 */
public class FormItems
{
    public static ChoiceGroup createChoiceGroup(String name, int type, String[] texts, Icon[] icons)
    {
        // Feature flag 8 swaps in the compact, fixed-width variant.
        if (DeviceInfo.getInstance().hasFeatureFlag(8))
        {
            return createCompactChoiceGroup(name, type, texts, icons);
        }
        return new ChoiceGroup(name, type, texts, icons);
    }
    
    public static void appendItem(Form form, FormItem item)
    {
        String label = item.getLabel();
        if (label != null && item instanceof ChoiceGroup)
        {
            ChoiceGroup choice = (ChoiceGroup)item;
            // When getLayout() returns 256, the label goes into its own StringItem ahead of the item,
            // and the group's label is cleared so it is not shown twice.
            if (choice.getLayout() == 256)
            {
                // show the label as a separate item
                form.append(new StringItem(label, ""));
                item.setLayout(0);
                item.setLabel("");
            }
        }
        form.append(item);
    }

    public static TextField createTextField(String label, String text, int maxChars, int inputMode)
    {
        // A null label stays null; otherwise a newline is appended.
        if (label != null)
        {
            label = label + '\n';
        }
        return new TextField(label, text, maxChars, inputMode);
    }

    private static ChoiceGroup createCompactChoiceGroup(String name, int type, String[] texts, Icon[] icons)
    {
        String[] displayText = new String[texts.length];
        for (int i = 0; i < displayText.length; i++)
        {
            // Entries are padded with spaces and cut to 20 characters, so short texts line up and
            // longer ones are truncated.
            displayText[i] = texts[i] + "                     ";
            displayText[i] = displayText[i].substring(0, 20);
        }
        // The compact group's name gets a "+" prefix and layout 256.
        ChoiceGroup cg = new ChoiceGroup("+" + name, type, displayText, icons);
        cg.setLayout(256);
        return cg;
    }

}
