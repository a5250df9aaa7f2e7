package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The default plugin "Tasten": it binds keys to the app's key-bindable commands (MenuActions).
 * Activated, it adds "Befehle/Tasten" to the settings list, which opens KeyBindingsMenu, and
 * loads the bindings from properties.ini in the app folder; every change is written back there.
 * A bound key pressed on the map runs its command.
 */
public class KeySettings implements ResultHandler {
    /** The commands that keys can be bound to. */
    public static final CommandList commands = new CommandList();

    /** The bindings. */
    public static final KeyMap keyMap = new KeyMap();

    private static KeySettings instance;

    /** The bindings, as read from and written to properties.ini. */
    final KeyMap properties = keyMap;

    public static String getPluginName() {
        return "Tasten";
    }

    public static void init(Parent parent) {
        instance = new KeySettings();
        String file = getDirectory() + "/properties.ini";
        if (FileCheck.exists(file)) {
            try {
                new StreamReadTask(instance, file, 1).execute();
            } catch (Exception e) {
                Log.error("Tasten: " + file, e);
            }
        }
        parent.getSettingsGroups().addProperty("Befehle/Tasten", null, instance, null);
    }

    public static void shutdown(Parent parent) {
        instance = null;
    }

    /** The app folder, without the trailing '/'. */
    public static String getDirectory() {
        String dir = StorageRegistry.get().getBaseDir();
        return dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
    }

    /** Opens the key bindings list. */
    public void onResult(Object data) {
        new KeyBindingsMenu().onSelectionChanged();
    }

    static void save() {
        if (instance != null) {
            new ExportPropertiesTask(instance, "Tasten speichern").start();
        }
    }

    /** A key's name as the user knows it; 0 is no key. */
    public static String keyName(int keyCode) {
        switch (keyCode) {
        case 0: return "keine";
        case -1: return "Rauf";
        case -2: return "Runter";
        case -3: return "Links";
        case -4: return "Rechts";
        case -5: return "Auswahl";
        case -6: return "Softkey links";
        case -7: return "Softkey rechts";
        case -8: return "L\u00f6schen";
        case 35: return "#";
        case 42: return "*";
        }
        if (keyCode > 32 && keyCode < 127) {
            return String.valueOf((char) keyCode);
        }
        return "Taste " + keyCode;
    }

    /**
     * Runs the command bound to keyCode in the background; false when no command is bound.
     */
    public static boolean handleKey(int keyCode) {
        MenuAction cmd = keyMap.getCommand(keyCode);
        if (cmd == null) return false;
        new KeyInfoTask(null, keyName(keyCode), cmd).start();
        return true;
    }

    /** The key-bindable commands, in the order they were made. */
    public static class CommandList {
        public MenuAction get(int index) {
            return MenuActions.getByIndex(index);
        }

        public int size() {
            return MenuActions.getCount();
        }
    }

    /**
     * Key codes and their commands; each key and each command has at most one binding. Written
     * as lines "keyCode=commandCode".
     */
    public static class KeyMap {
        private final Hashtable byKey = new Hashtable();

        public synchronized void bind(int keyCode, MenuAction cmd) {
            unbind(cmd, false);
            byKey.put(new Integer(keyCode), cmd);
            save();
        }

        /** Removes cmd's key; with store the bindings are written at once. */
        public synchronized void unbind(MenuAction cmd, boolean store) {
            Integer key = findKey(cmd);
            if (key != null) {
                byKey.remove(key);
            }
            if (store) {
                save();
            }
        }

        /** The key bound to cmd as a decimal string, or null. */
        public synchronized String getKey(MenuAction cmd) {
            Integer key = findKey(cmd);
            return key != null ? key.toString() : null;
        }

        synchronized MenuAction getCommand(int keyCode) {
            return (MenuAction) byKey.get(new Integer(keyCode));
        }

        private Integer findKey(MenuAction cmd) {
            for (Enumeration e = byKey.keys(); e.hasMoreElements();) {
                Integer key = (Integer) e.nextElement();
                if (byKey.get(key) == cmd) return key;
            }
            return null;
        }

        public synchronized void write(PrintStream out) {
            for (Enumeration e = byKey.keys(); e.hasMoreElements();) {
                Integer key = (Integer) e.nextElement();
                Object cmd = byKey.get(key);
                if (cmd instanceof MenuActions) {
                    out.println(key + "=" + ((MenuActions) cmd).code);
                }
            }
            out.flush();
        }

        /** Adds the bindings of the lines read; lines of unknown commands are left out. */
        public synchronized void read(InputStream in) {
            try {
                LineReader reader = new LineReader(in);
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = StringUtil.split(line.trim(), '=', 2);
                    if (parts.length != 2) continue;
                    try {
                        MenuAction cmd = MenuActions.getByCode(Integer.parseInt(parts[1]));
                        if (cmd != null) {
                            Integer key = findKey(cmd);
                            if (key != null) byKey.remove(key);
                            byKey.put(new Integer(Integer.parseInt(parts[0])), cmd);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            } catch (IOException e) {
                Log.error("Tasten lesen", e);
            }
        }
    }
}
