/*
 * A Command that also carries an icon in a public field, set from the constructor.
 */
package fendelor.gui;

import unnamed.Command;
import unnamed.Icon;

public class ImageCommand extends Command
{
   public Icon icon;

   public ImageCommand(String name, int type, int priority, Icon icon)
   {
      super(name, type, priority);
      this.icon = icon;
   }
}
