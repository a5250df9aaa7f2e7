/*
 * A RichList with no title and type 0, sharing two static commands: continue and don't ask again.
 */
package fendelor.gui;

import onyx.microedition.lcdui.RichList;

import unnamed.Command;

public class StartMenu extends RichList{
	public static Command dontAskAgainCommand=new Command("Nicht mehr Fragen", 3, 2);
	public static Command continueCommand=new Command("Weiter", 4, 1);
	
	protected StartMenu() {
		super(null, 0);	
	}
	
}
