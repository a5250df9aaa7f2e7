/*
 * Reads a track from the FileCheck path. In binary mode it uses Track.read; otherwise it uses
 * Track.load with the import options and compress flag. The append flag goes to either call, and
 * the output stream is unused.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class ImportTask extends FileCheck {
	final Track tour;
	final boolean binaryMode;
	final boolean append;
	final ImportOptions options;
	final boolean compress;

	ImportTask(Track tour, String path, boolean binary, boolean append, ImportOptions options,
			boolean compress) {
		super(path);
		this.tour = tour;
		binaryMode = binary;
		this.append = append;
		this.options = options;
		this.compress = compress;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object arg) {
		if (binaryMode) {
			tour.read(in, append);
		} else {
			tour.load(in, append, options, compress);
		}
	}
}
