/*
 * Writes the given track to the FileCheck path in the track's own format; the input stream is not
 * read.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class ExportRouteTask extends FileCheck {
	final Track tour;
	ExportRouteTask(Track tour, String path, int mode) {
		super(path, mode);
		this.tour = tour;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object arg) {
		tour.write(out, tour.format);
	}
}
