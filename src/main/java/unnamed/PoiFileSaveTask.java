/*
 * Writes one waypoint to a tile file: FileCheck supplies the streams and the file size, and
 * process either starts the file with a whole track or writes a single line.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class PoiFileSaveTask extends FileCheck {
    final PoiFileStorage storage;
    final String fileName;
    final Waypoint waypoint;

    PoiFileSaveTask(PoiFileStorage storage, String baseName, int accessMode,
            String fileName, Waypoint waypoint) {
        super(baseName, accessMode);
        this.storage = storage;
        this.fileName = fileName;
        this.waypoint = waypoint;
    }

    protected void process(InputStream is, OutputStream os, Object dst) {
        long fileSize = getSize();
        Track storageTrack;
        // A zero size means the file is new or empty, so a complete single-point track named
        // fileName is written; otherwise only the waypoint's FORMAT_TRK line is printed.
        if (fileSize == 0) {
            storageTrack = new Track(false, fileName);
            storageTrack.getPoints().add(waypoint);
            storageTrack.write(os, Track.FORMAT_TRK);
        } else {
            PrintStream ps = new PrintStream(os);
            ps.println(waypoint.format(Track.FORMAT_TRK));
            // Flushed because the PrintStream is not closed here.
            ps.flush();
        }
    }
}
