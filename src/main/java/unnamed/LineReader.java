package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads text lines ended by "\n", "\r\n" or "\r". With a raw stream given, readLine does not block:
 * it returns null while no whole line has arrived and keeps the part read so far.
 */
public class LineReader {
    private final Reader reader;
    private final InputStream stream;
    private final int maxLength;
    private final StringBuffer line = new StringBuffer();
    private boolean skipLf;

    public LineReader(InputStream in) {
        this(toReader(in), null, Integer.MAX_VALUE);
    }

    public LineReader(Reader reader) {
        this(reader, null, Integer.MAX_VALUE);
    }

    public LineReader(Reader reader, int maxLength) {
        this(reader, null, maxLength);
    }

    public LineReader(Reader reader, InputStream stream, int maxLength) {
        this.reader = reader;
        this.stream = stream;
        this.maxLength = maxLength;
    }

    private static Reader toReader(InputStream in) {
        try {
            return new InputStreamReader(in, "UTF-8");
        } catch (IOException e) {
            return new InputStreamReader(in);
        }
    }

    /**
     * The next line without its end, or null at the end of input (or, non-blocking, while no whole
     * line is there). A line longer than the limit is returned in pieces.
     */
    public String readLine() throws IOException {
        while (true) {
            if (stream != null && !reader.ready() && stream.available() <= 0) {
                return null;
            }
            int c = reader.read();
            if (c < 0) {
                if (line.length() == 0) return null;
                return take();
            }
            if (skipLf) {
                skipLf = false;
                if (c == '\n') continue;
            }
            if (c == '\n') return take();
            if (c == '\r') {
                skipLf = true;
                return take();
            }
            line.append((char) c);
            if (line.length() >= maxLength) return take();
        }
    }

    private String take() {
        String s = line.toString();
        line.setLength(0);
        return s;
    }

    public void close() throws IOException {
        reader.close();
    }
}
