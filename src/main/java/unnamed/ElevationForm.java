/*
 * A form showing a track's elevation chart with a back command. Any command returns the display to
 * the Displayable given at construction, and progress updates go straight to the chart.
 */
package unnamed;

import javax.microedition.lcdui.Form;

class ElevationForm extends Form implements CommandListener, ProgressListener {
	Displayable owner;
	ElevationItem chart;

	public ElevationForm(Track track, Displayable returnTo) {
		super("Höhenverlauf");
		owner = returnTo;
		chart = new ElevationItem(track, getWidth(), getHeight());
		append(chart);
		addCommand(GuiMaster.backButton);
		setCommandListener(this);
	}

	@Override
	public void onCommand(Command v, Displayable d) {
		GuiMaster.getDisplay().show(owner);
	}

	@Override
	public void setProgress(float progress) {
		chart.setProgress(progress);
	}
}
