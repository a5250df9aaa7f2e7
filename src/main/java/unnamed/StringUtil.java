package unnamed;

import java.util.Vector;

/**
 * String helpers: '@' placeholders, splitting at one character, and path joining.
 */
public class StringUtil {

    /**
     * Replaces each '@' in text, in order, with the next argument; surplus '@' stay as they are.
     */
    public static String format(String text, String[] args) {
        if (text == null) return null;
        StringBuffer sb = new StringBuffer();
        int arg = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '@' && args != null && arg < args.length) {
                sb.append(args[arg++]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String[] split(String text, int separator) {
        return split(text, separator, Integer.MAX_VALUE);
    }

    /**
     * Splits at every separator, keeping empty parts, into at most limit parts; the last part
     * keeps the rest of the text. For example split("a@@b", '@', 2) gives "a" and "@b".
     */
    public static String[] split(String text, int separator, int limit) {
        Vector parts = new Vector();
        int start = 0;
        while (parts.size() < limit - 1) {
            int pos = text.indexOf(separator, start);
            if (pos < 0) break;
            parts.addElement(text.substring(start, pos));
            start = pos + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Fills target with the parts of text split at separator and returns the number of parts,
     * which may be more than target holds.
     */
    public static int splitInto(String text, char separator, String[] target) {
        int count = 0;
        int start = 0;
        while (true) {
            int pos = text.indexOf(separator, start);
            String part = pos < 0 ? text.substring(start) : text.substring(start, pos);
            if (count < target.length) target[count] = part;
            count++;
            if (pos < 0) return count;
            start = pos + 1;
        }
    }

    public static String ensureSlash(String path) {
        if (path == null) return "/";
        return path.endsWith("/") ? path : path + "/";
    }

    /** The folder part of a path, ending in '/'. */
    public static String getPrefix(String path) {
        return ensureSlash(path);
    }

    public static String joinPath(String dir, String name) {
        while (name.startsWith("/")) name = name.substring(1);
        return ensureSlash(dir) + name;
    }

    public static String appendPath(String dir, String name) {
        return joinPath(dir, name);
    }

    /** Backslashes become '/', and the folder path ends in '/'. */
    public static String normalize(String path) {
        if (path == null) return null;
        return ensureSlash(path.replace('\\', '/'));
    }
}
