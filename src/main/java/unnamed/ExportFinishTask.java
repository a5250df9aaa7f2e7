package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class ExportFinishTask extends FileCheck {
	final Track tour;
	final Track tourRef;
	ExportFinishTask(Track tour, String path, int format, Track tour_ref) {
		super(path, format);
		this.tour = tour;
		tourRef = tour_ref;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object user_data) {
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
