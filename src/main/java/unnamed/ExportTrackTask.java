package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class ExportTrackTask extends FileCheck {
	final Track tour;
	ExportTrackTask(Track tour, String path, int mode) {
		super(path, mode);
		this.tour = tour;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object arg) {
		// Writes in tour.format. The mode argument only goes to FileCheck, and the input stream
		// is unused.
		tour.write(out, tour.format);
	}
}
