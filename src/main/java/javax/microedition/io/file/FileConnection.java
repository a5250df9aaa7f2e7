/*
 * Maps a "file:" URL to a java.io.File and answers existence, type, size and folder listings from
 * it, marking folders with a trailing '/'. A single buffered input stream is opened on first
 * request and kept until close.
 */
package javax.microedition.io.file;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A file or folder named by a "file:///path" URL. Folder names and URLs end in '/'.
 */
public class FileConnection {
    private final File file;
    private InputStream input;

    public FileConnection(String url) {
        this.file = new File(toPath(url));
    }

    /** The local path of a "file:" URL; any other text is taken as a path. */
    public static String toPath(String url) {
        if (url.startsWith("file://")) {
            url = url.substring(7);
        } else if (url.startsWith("file:")) {
            url = url.substring(5);
        }
        return url;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public String getName() {
        return file.getName() + (file.isDirectory() ? "/" : "");
    }

    public String getURL() {
        String path = file.getAbsolutePath();
        // The check avoids a doubled slash when the path already ends in '/', as the root "/"
        // does.
        return "file://" + path + (file.isDirectory() && !path.endsWith("/") ? "/" : "");
    }

    public long fileSize() {
        // -1 for folders and for paths that do not exist.
        return file.isFile() ? file.length() : -1;
    }

    /** Names in this folder, folders with a trailing '/'; filter "*" takes all, "*.x" a suffix. */
    public Enumeration list(String filter, boolean includeHidden) throws IOException {
        String[] names = file.list();
        // File.list gives null when the path is not a folder or cannot be read.
        if (names == null) {
            throw new IOException(file + " is not a readable directory");
        }
        Vector result = new Vector();
        for (int i = 0; i < names.length; i++) {
            if (!includeHidden && names[i].startsWith(".")) continue;
            // Only a filter that starts with '*' and is longer than one character filters, by
            // case-insensitive suffix: "*.GPX" keeps "track.gpx", while "*" or a filter without a
            // leading '*' keeps every name.
            if (filter != null && filter.startsWith("*") && filter.length() > 1
                    && !names[i].toLowerCase().endsWith(filter.substring(1).toLowerCase())) continue;
            result.addElement(names[i] + (new File(file, names[i]).isDirectory() ? "/" : ""));
        }
        return result.elements();
    }

    public InputStream openInputStream() throws IOException {
        if (input == null) {
            input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        }
        return input;
    }

    public void close() {
        try {
            // A failure on close is ignored; input is reset either way, so the next
            // openInputStream opens the file again.
            if (input != null) input.close();
        } catch (IOException e) {
        }
        input = null;
    }
}
