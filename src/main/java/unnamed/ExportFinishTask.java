package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class ExportFinishTask extends FileCheck {
	final Track tour;
	final Track tourRef;
	ExportFinishTask(Track tour, String path, int mode, Track tourRef) {
		super(path, mode);
		this.tour = tour;
		this.tourRef = tourRef;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object arg) {
		tour.write(out, tour.format);
	}

	@Override
	public void finish() {
		// Acts only when the reference progress is zero. An unsaved tour then clears the
		// reference's dirty flag and marks it saved.
		if (tourRef.progress == 0.0f) {
			if (!tour.saved) {
				tourRef.setDirty(false);
				Track.setSaved(tourRef, true);
			}

			tour.exported = true;
		}
	}
}
