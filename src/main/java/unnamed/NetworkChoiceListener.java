/*
 * The command's label, not its identity, picks the branch: "Mit Netz" opens form mode 1, and any
 * other label opens mode 2.
 */
package unnamed;

final class NetworkChoiceListener implements CommandListener {

	@Override
	public void onCommand(Command c, Displayable d){
		String lab = c.getText();
		if(lab.equals("Mit Netz")){
			NetResourceManager.getInstance().setEnabled(false);
			GuiMaster.getDisplay().setCurrent(new TourSearchForm(1));
		}
		else {
			NetResourceManager.getInstance().setEnabled(true);
			GuiMaster.getDisplay().setCurrent(new TourSearchForm(2));
		}
	}
}
