package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * File helpers for "file:///" URLs and plain paths alike, and the base of the tasks that read or
 * write one file: execute() opens the file, hands the stream to process and calls finish. Mode
 * bit 2 writes the file anew (with bit 512 it appends); without bit 2 the file is read. start()
 * does the same on the background executor.
 */
public abstract class FileCheck extends ThreadLight {
    /** Folders first, then names without regard to case. */
    public static final int DEFAULT_ORDER = 0;

    private static Hashtable createdDirs = new Hashtable();

    private final String path;
    private final int mode;
    private final int bufferSize;
    private long size;

    public FileCheck(String path) {
        this(path, 1);
    }

    public FileCheck(String path, int mode) {
        this(path, mode, 0);
    }

    public FileCheck(String path, int mode, int bufferSize) {
        super(path);
        this.path = path;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /**
     * Gets the open file: in for reading, out for writing (the other one is null); arg is the
     * file's path.
     */
    protected abstract void process(InputStream in, OutputStream out, Object arg) throws IOException;

    /** Runs after process has finished without error. */
    public void finish() {
    }

    /** The file's length when it was opened. */
    public long getSize() {
        return size;
    }

    public void doWork() throws IOException {
        execute();
    }

    public void execute() {
        File f = new File(toLocalPath(path));
        InputStream in = null;
        OutputStream out = null;
        try {
            size = f.isFile() ? f.length() : 0;
            if ((mode & 2) != 0) {
                File dir = f.getParentFile();
                if (dir != null) dir.mkdirs();
                out = new FileOutputStream(f, (mode & 512) != 0);
            } else {
                in = new FileInputStream(f);
                in = bufferSize > 0 ? new BufferedInputStream(in, bufferSize) : new BufferedInputStream(in);
            }
            process(in, out, path);
            if (out != null) out.flush();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        finish();
    }

    /** The local path of a "file:" URL; a plain path stays as it is. */
    public static String toLocalPath(String url) {
        return FileConnection.toPath(url);
    }

    /** Makes a path a "file://" URL: relative ones are taken from the app folder. */
    public static String resolve(String path) {
        if (path == null || path.startsWith("file:")) return path;
        if (path.startsWith("/")) return "file://" + path;
        StorageSetup setup = StorageRegistry.get();
        return setup != null ? setup.getBaseDir() + path : "file:///" + path;
    }

    public static boolean exists(String path) {
        return path != null && new File(toLocalPath(path)).exists();
    }

    /** True when the opened file exists and is not empty. */
    public static boolean check(String path, FileConnection f) {
        return f != null && f.exists() && !f.isDirectory() && f.fileSize() > 0;
    }

    public static void createDirs(String path) {
        String local = toLocalPath(path);
        if (createdDirs.get(local) == null) {
            new File(local).mkdirs();
            createdDirs.put(local, local);
        }
    }

    /** Forgets which folders were made, so the next createDirs checks again. */
    public static void reset() {
        createdDirs = new Hashtable();
    }

    public static void mkdir(String path) throws IOException {
        File f = new File(toLocalPath(path));
        if (!f.mkdir() && !f.isDirectory()) throw new IOException("Cannot create " + path);
    }

    public static void delete(String path) throws IOException {
        reset();
        if (!new File(toLocalPath(path)).delete()) throw new IOException("Cannot delete " + path);
    }

    public static void deleteIfExists(String path) {
        reset();
        new File(toLocalPath(path)).delete();
    }

    /** Renames the file to newName in the same folder; refused when that name is taken. */
    public static void rename(String path, String newName) throws IOException {
        reset();
        File f = new File(toLocalPath(path));
        File target = new File(f.getParentFile(), newName);
        if (target.exists() || !f.renameTo(target)) {
            throw new IOException("Cannot rename " + path + " to " + newName);
        }
    }

    /** The folder holding path, ending in '/'. */
    public static String getParentPath(String path) {
        int end = path.endsWith("/") ? path.length() - 2 : path.length() - 1;
        int i = path.lastIndexOf('/', end);
        return i < 0 ? "" : path.substring(0, i + 1);
    }

    /** The last name in path, without a trailing '/'. */
    public static String getFolderName(String path) {
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static byte[] readBytes(String path) {
        try {
            InputStream in = new FileInputStream(toLocalPath(path));
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                return buf.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Copies src to dst; a folder with all it holds when recursive, leaving out the sub-folder
     * named excludeDir.
     */
    public static void copyFile(String src, String dst, String excludeDir, boolean recursive) {
        try {
            copy(new File(toLocalPath(src)), new File(toLocalPath(dst)), excludeDir, recursive);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private static void copy(File src, File dst, String excludeDir, boolean recursive) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            String[] names = src.list();
            for (int i = 0; names != null && i < names.length; i++) {
                File s = new File(src, names[i]);
                if (s.isDirectory() && (!recursive || names[i].equals(excludeDir))) continue;
                copy(s, new File(dst, names[i]), null, recursive);
            }
            return;
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) out.write(b, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Deletes the file, or the folder with all it holds when recursive. */
    public static void deleteFile(String path, boolean recursive) {
        reset();
        delete(new File(toLocalPath(path)), recursive);
    }

    private static void delete(File f, boolean recursive) {
        if (recursive && f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                delete(files[i], true);
            }
        }
        f.delete();
    }

    /** The names in dir matching filter, sorted by order (DEFAULT_ORDER). */
    public static Object[] list(FileConnection dir, String filter, boolean includeHidden, int order) throws IOException {
        Vector names = new Vector();
        for (Enumeration e = dir.list(filter, includeHidden); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            int i = 0;
            while (i < names.size() && compare((String) names.elementAt(i), name) <= 0) i++;
            names.insertElementAt(name, i);
        }
        Object[] result = new Object[names.size()];
        names.copyInto(result);
        return result;
    }

    private static int compare(String a, String b) {
        boolean dirA = a.endsWith("/");
        boolean dirB = b.endsWith("/");
        if (dirA != dirB) return dirA ? -1 : 1;
        return a.compareToIgnoreCase(b);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
