package unnamed;

/**
 * How a FileDialog shows file names: the title without the extension, the kind of file as the
 * description.
 */
public class PathMapper {

    public String getTitle(String name) {
        return toDisplayName(name);
    }

    public String getDescription(String name) {
        int dot = extensionAt(name);
        return dot < 0 ? "" : name.substring(dot + 1).toUpperCase() + "-Datei";
    }

    /** The name without a trailing '/' and without its extension. */
    public String toDisplayName(String name) {
        if (name == null) return null;
        if (name.endsWith("/")) return name.substring(0, name.length() - 1);
        int dot = extensionAt(name);
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Where the extension (".trk") of the last name in path starts, or -1. */
    static int extensionAt(String name) {
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        if (dot <= slash + 1 || name.length() - dot > 5 || name.indexOf('"', dot) >= 0) return -1;
        return dot;
    }
}
