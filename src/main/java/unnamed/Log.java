/*
 * Collects all logging in static methods that end in log(msg, level), which drops debug lines
 * unless enabled, puts a one-letter level first and prints to the console and, once open succeeds,
 * to the file too. The many aliases only pick a level; the show, report and alert variants also
 * pass the text to a dialog through tell, and sendErrorFile mails an error file's text. The shared
 * PrintStream is guarded by the Log.class lock.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.Date;

/**
 * The application's one logger. Lines go to the console and, after open(path), are appended to that
 * file (navlog.txt in the app folder). Levels: 10 info, 20 warning, 30 debug/trace, 40 error.
 */
public class Log {
    /**
     * Null before open, after close and after a failed open; lines then reach only the console.
     */
    private static PrintStream out;
    private static String fileName;
    private static boolean debug = false;

    /**
     * Closes any earlier file first; the stream appends to an existing file and flushes on every
     * println, so written lines survive a crash.
     */
    public static synchronized void open(String path) {
        close();
        fileName = FileCheck.toLocalPath(path);
        try {
            out = new PrintStream(new FileOutputStream(fileName, true), true, "UTF-8");
            log("Log opened " + new Date(), 10);
        } catch (Exception e) {
            // A failed open leaves logging to the console and reports on standard error, not
            // through log.
            out = null;
            System.err.println("Log.open " + path + ": " + e);
        }
    }

    public static synchronized void close() {
        if (out != null) {
            out.close();
            out = null;
        }
    }

    public static String getFileName() {
        return fileName;
    }

    public static synchronized void flush() {
        if (out != null) out.flush();
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static synchronized void log(String msg, int level) {
        // Level 30 lines vanish unless setDebugEnabled(true) was called; other levels always
        // print.
        if (level == 30 && !debug) return;
        // For example warn("no fix") prints "W no fix".
        String line = levelName(level) + " " + msg;
        System.out.println(line);
        if (out != null) out.println(line);
    }

    private static String levelName(int level) {
        switch (level) {
        case 20: return "W";
        case 30: return "D";
        case 40: return "E";
        // Level 10 and any unknown level print as "I".
        default: return "I";
        }
    }

    public static void log(String msg) {
        log(msg, 10);
    }

    public static void logWithCode(String msg, int level) {
        log(msg, level);
    }

    public static void info(String msg) {
        log(msg, 10);
    }

    public static void debug(Object msg) {
        log(String.valueOf(msg), 30);
    }

    public static void logTrace(String msg) {
        log(msg, 30);
    }

    public static void logMessage(String msg) {
        log(msg, 10);
    }

    public static void warn(String msg) {
        log(msg, 20);
    }

    public static void warn(String msg, Throwable t) {
        log(msg + describe(t), 20);
    }

    public static void warning(String msg) {
        warn(msg);
    }

    public static void warning(String msg, Throwable t) {
        warn(msg, t);
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

    public static void fail(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        log(msg, 40);
    }

    public static void error(String msg, Throwable t) {
        error(msg + describe(t));
        // The stack trace goes only to the file, not the console; the Log.class lock, the same one
        // the synchronized methods hold, keeps other lines out of the middle of it.
        if (t != null && out != null) {
            synchronized (Log.class) {
                t.printStackTrace(out);
            }
        }
    }

    /** msg holds '@' placeholders filled from args. */
    public static void error(String msg, String[] args, Throwable t) {
        error(StringUtil.format(msg, args), t);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logException(String msg, Throwable t) {
        error(msg, t);
    }

    public static void exception(String msg, Throwable t) {
        error(msg, t);
    }

    /** Logs the error and tells the user. */
    public static void report(String msg, Throwable t) {
        reportError(msg, t, true);
    }

    public static void reportError(String msg, Throwable t) {
        reportError(msg, t, true);
    }

    public static void reportError(String msg, Throwable t, boolean show) {
        error(msg, t);
        if (show) {
            showError(msg, t);
        }
    }

    public static void alert(String msg, Throwable t) {
        reportError(msg, t, true);
    }

    public static void showError(String msg) {
        error(msg);
        tell("Fehler", msg);
    }

    public static void showError(String msg, Throwable t) {
        error(msg, t);
        // The dialog text carries the exception's description too, while showError(msg) shows msg
        // alone.
        tell("Fehler", msg + describe(t));
    }

    public static void showMessage(String msg) {
        log(msg, 10);
        tell("Info", msg);
    }

    /** Shows the text; without a display it stays in the log only. */
    private static void tell(String title, String msg) {
        // Any Throwable, such as having no display, is caught so that reporting an error cannot
        // throw in turn.
        try {
            Dialogs.showAlert(title, msg);
        } catch (Throwable t) {
            log("not shown: " + t, 20);
        }
    }

    public static String stackTraceOf(Throwable t) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf);
        t.printStackTrace(ps);
        ps.flush();
        return buf.toString();
    }

    private static String describe(Throwable t) {
        // The leading space lets it be appended directly; null adds nothing.
        return t == null ? "" : " " + t;
    }

    /**
     * Hands the log file's text to the mail program as a new message.
     */
    public static void sendErrorFile() {
        // Flushes first so the file read below holds the latest lines.
        flush();
        String file = Environment.getInstance().getErrorFile();
        if (file == null) {
            Dialogs.showInfo("Info", "Keine Fehlerdatei vorhanden.");
            return;
        }
        try {
            String text = new String(FileCheck.readBytes(file), "UTF-8");
            // URLEncoder encodes form style with '+' for spaces, which a mail body would show
            // literally, so each '+' becomes %20; a real plus was already encoded as %2B.
            Dialogs.openUrl("mailto:?subject=" + URLEncoder.encode("navlog.txt", "UTF-8")
                    + "&body=" + URLEncoder.encode(text, "UTF-8").replace("+", "%20"));
        } catch (Exception e) {
            showError("Fehlerdatei senden fehlgeschlagen!", e);
        }
    }
}
