/*
 * Lets the user browse a file system in a list screen and reports the chosen path, or a cancel, to
 * a subclass through the two abstract callbacks. The mode bit flags decide what is offered: 1
 * allows moving between directories, 2 delete, 4 copy, cut and paste, 8 create, 0x10 rename, and
 * 0x20 turns the listing into a directory chooser. showMenu builds a fresh list with those
 * commands and queues a ReloadTask. loadDirSync fills the list with FileEntry rows of type 1
 * (parent), 2 (directory or root) or 3 (selectable path), or with storage roots when no directory
 * is set. onCommand works on the selected row, and the static accessors give code outside the
 * class access to a dialog's private state. Extra roots are kept in the AdditionalRoots property.
 */
package fendelor.gui;

import java.util.Enumeration;

import javax.microedition.io.file.FileConnection;

import unnamed.AddRootDialog;
import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.ConnectionFactory;
import unnamed.CreateDirDialog;
import unnamed.DeleteConfirm;
import unnamed.Dialogs;
import unnamed.DirLoader;
import unnamed.Displayable;
import unnamed.FileCheck;
import unnamed.FileDialogList;
import unnamed.FileEntry;
import unnamed.GuiMaster;
import unnamed.Icon;
import unnamed.Log;
import unnamed.MessageException;
import unnamed.OverwriteConfirm;
import unnamed.PathMapper;
import unnamed.PropertyManager;
import unnamed.RenameDialog;
import unnamed.ReloadTask;
import unnamed.ResourceLoader;
import unnamed.StorageRoots;
import unnamed.StringUtil;
import unnamed.ThreadLight;

public abstract class FileDialog implements CommandListener
{
    public abstract void onFileSelected(String filePath);

    public abstract void onCancel();

    /**
     * A null title is replaced by "Explorer" when the list is built.
     */
    private String title = null;
    private FileDialogList menu = null;
    /**
     * Always ends with '/', because child paths are built by appending a name to it.
     */
    private String currentPath = null;
    private boolean autoRefresh = true;
    /**
     * The last loader thread started by loadDirAsync, joined before a new one replaces it.
     */
    private ThreadLight loadTask = null;
    /**
     * Stop flag for a running loader; it is true only while loadDirAsync waits in the join.
     */
    private boolean loading = false;

    /**
     * Bit flags as listed in the overview; a cleared bit hides the matching command or rows.
     */
    private int mode = 0;
    private final static Command exitCommand = GuiMaster.backButton;
    private final static Command selectCommand = new Command("Auswahl", 4, 2);
    private String[] filters = null;
    private final static Command deleteCommand = new Command("Löschen", 8, 10);
    private final static Command createCommand = new Command("Erzeuge", 8, 11);
    private final static Command renameCommand = new Command("Umbenennen", 8, 12);
    private final static Command copyCommand = new Command("Kopieren", 8, 13);
    private final static Command cutCommand = new Command("Ausschneiden", 8, 14);
    private final static Command pasteCommand = new Command("Einfügen", 8, 15);
    private final static Command addRootCommand = new Command("Root hinzufügen", 1, 16);
    private final static Command removeRootsCommand = new Command("Alle Roots entfernen", 1, 17);
    private String selectedPath = null;
    /**
     * Always this dialog; getSelf hands it out.
     */
    private FileDialog self = this;
    /**
     * When non-null, it turns entry names into display names for the delete and rename prompts and
     * is passed with file rows to the list.
     */
    public PathMapper pathMapper;
    /**
     * The file marked by copy or cut; when set, rebuilding the list adds the paste command.
     */
    private FileEntry selectedItem = null;
    /**
     * Set to true by cut and false by copy, so it tells whether the marked file was cut.
     */
    private boolean pickFile = false;

    //<<<<<<< Accessors<<<<<<<
    public static void showMenu(FileDialog dialog, boolean initMenu)
    {
        // Static accessors that expose private members of the given dialog to code outside the
        // class.
        dialog.showMenu(initMenu);
    }

    public static boolean setPickFile(FileDialog dialog, boolean pickFile)
    {
        dialog.pickFile = pickFile;
        return pickFile;
    }

    public static void loadDir(FileDialog dialog) throws MessageException
    {
        // Passes on the MessageException that loadDirSync throws on failure.
        dialog.loadDirSync();
    }

    public static FileEntry setSelectedItem(FileDialog dialog, FileEntry item)
    {
        dialog.selectedItem = item;
        return item;
    }

    public static FileDialog getSelf(FileDialog dialog)
    {
        return dialog.self;
    }

    public static FileEntry getSelectedItem(FileDialog dialog)
    {
        return dialog.selectedItem;
    }

	public static boolean isPickFile(FileDialog dialog)
	{
		return dialog.pickFile;
	}
    
    public static void reload(FileDialog dialog)
    {
        // Goes through loadDirAsync, so a running loader is stopped and joined before the new one
        // starts.
        dialog.loadDirAsync();
    }

    public static String getCurrentPath(FileDialog dialog)
    {
        return dialog.currentPath;
    }

    public static FileDialogList getMenu(FileDialog dialog)
    {
        return dialog.menu;
    }

    public static void addRootPath(String path)
    {
        // The path is stored only if a test directory can be created and deleted under it.
        addRoot(path);
    }
    //>>>>>>> Accessors>>>>>>>

    public FileDialog(String title, String path, int mode, String[] filters, PathMapper pathMapper)
    {
        this.title = title;
        this.currentPath = path;
        if (!this.currentPath.endsWith("/"))
        {
            this.currentPath = this.currentPath + "/";
        }
        this.mode = mode;
        this.filters = filters;
        this.pathMapper = pathMapper;
    }

    private boolean matchesFilter(String filename)
    {
        // Filters are compared with the lower-cased name, so only lower-case filters can match;
        // e.g. ".trk" matches "Route.TRK". A null array accepts every name, and an empty array
        // accepts none.
        boolean b = false;
        if (this.filters != null)
        {
            for (int i = 0; i < this.filters.length; i++)
            {
                if (filename.toLowerCase().endsWith(this.filters[i]))
                {
                    return true;
                }
            }
            return b;
        }

        return true;
    }

    private void showMenu(boolean initMenu)
    {
        if (initMenu)
        {
            // initMenu true replaces the list with a new one each time. False only shows the
            // existing list again, and does nothing if no list was built yet.
            if (this.title == null)
            {
                this.title = "Explorer";
            }

            // A new list starts empty, so every rebuild is followed by a full reload.
            this.menu = new FileDialogList(this.title, 3);
            this.menu.addCommand(exitCommand);

            if ((mode & 2) != 0)
            {
                this.menu.addCommand(deleteCommand);
            }
            if ((mode & 0x10) != 0)
            {
                this.menu.addCommand(renameCommand);
            }
            if ((mode & 8) != 0)
            {
                this.menu.addCommand(createCommand);
            }
            if ((mode & 4) != 0)
            {
                this.menu.addCommand(copyCommand);
                this.menu.addCommand(cutCommand);
                // Paste is added only when a file was marked before this rebuild, which is why
                // copy and cut rebuild the list.
                if (selectedItem != null)
                {
                    this.menu.addCommand(pasteCommand);
                }
            }
            this.menu.setSelectCommand(selectCommand);
            this.menu.setCommandListener(this);
            // The reload is queued on the background executor rather than run here.
            BackgroundExecutor.execute(new ReloadTask(this));
        }
        else if (this.menu != null)
        {
            GuiMaster.getDisplay().setCurrent(this.menu);
        }

    }

    public void show()
    {
        showMenu(true);
    }

    @Override
    public void onCommand(Command command, Displayable displayable)
    {
        // The index is read for every command, but it is used only by the row commands in the last
        // branch.
        int index = this.menu.getSelectedIndex();
        if (command == exitCommand)
        {
            onCancel();
        }
        else if (command == removeRootsCommand)
        {
            // After the stored roots are cleared, the list is emptied and reloaded so only the
            // remaining roots are shown.
            clearAdditionalRoots();
            this.menu.deleteAll();
            loadDirAsync();
        }
        else if (command == addRootCommand)
        {
            new AddRootDialog(this, "Root hinzufügen", "Pfad", "", 255, 0).show();
        }
        else
        {
            // The row data may not be a FileEntry; then no row command has any effect.
            Object o = this.menu.getData(index);
            if (o instanceof FileEntry)
            {
                FileEntry item = (FileEntry) o;
                if (command == selectCommand)
                {
                    openItem(item);
                }
                else if (command == deleteCommand)
                {
                    String selName = pathMapper != null ? pathMapper.toDisplayName(item.name) : item.name;
                    // Only directories and files can be deleted; the parent row is skipped.
                    // DeleteConfirm gets the entry and acts on the answer.
                    if (item.type == 2 || item.type == 3)
                    {
                        Dialogs.ask("Frage", StringUtil.format("Willst du \"@\" wirklich löschen?", new String[]{selName}), new DeleteConfirm(this, item));
                    }
                }
                else if (command == createCommand)
                {
                    // The new directory's place comes from the dialog, not from the selected row,
                    // which only has to exist for the command to reach here.
                    new CreateDirDialog(this, "Erzuge Directory", "Name", "").show();
                }
                else if (command == copyCommand || command == cutCommand)
                {
                    boolean deleteAfterCopy = false;
                    if (command == cutCommand)
                    {
                        deleteAfterCopy = true;
                    }
                    // Copy and cut act on files only; a directory gets a message and nothing is
                    // marked.
                    if (item.type == 2)
                    {
                        Log.showMessage("0037 This operation is currently not supported for directories!");
                    }
                    else if (item.type == 3)
                    {
                        // Marking the file and rebuilding the list makes paste available; pickFile
                        // records whether it was cut.
                        this.selectedItem = item;
                        this.pickFile = deleteAfterCopy;
                        showMenu(true);
                    }
                }
                else if (command == pasteCommand)
                {
                    // The target is the current directory plus the marked file's name. The user is
                    // always asked before OverwriteConfirm receives that path.
                    String selName = FileDialog.this.currentPath + this.selectedItem.name;
                    Dialogs.ask("Frage", StringUtil.format("Datei \"@\" existiert bereits!\n\nÜberschreiben?", new String[]{selName}), new OverwriteConfirm(this, selName));
                }
                else if (command == renameCommand)
                {
                    String selName = pathMapper != null ? pathMapper.toDisplayName(item.name) : item.name;
                    new RenameDialog(this, "Umbenennen", "Neuer Name", selName, item).show();
                }
            }
        }
    }

    private void openItem(FileEntry item)
    {
        try
        {
            // Type 3 reports its path, including the directory-choice row, which carries the
            // directory path. Types 1 and 2 change directory only when mode bit 1 is set.
            switch (item.type)
            {
            case 3:
                this.selectedPath = item.path;
                this.onFileSelected(this.selectedPath);
                break;
            case 2:
                // A directory row moves into that directory and rebuilds and reloads the list.
                if ((this.mode & 1) != 0)
                {
                    this.currentPath = item.path;
                    this.showMenu(true);
                }
                break;
            case 1:
                if ((this.mode & 1) != 0)
                {
                    String path = item.path;
                    int i = path.lastIndexOf('/', path.length() - 2);
                    if (i != -1)
                    {
                        this.currentPath = path.substring(0, i + 1);
                        this.showMenu(true);
                    }
                    else
                    {
                        Log.debug("Parent: load null!");
                    }
                }
                break;
            default:

            }
        }
        catch (Exception ex)
        {
            // Failures while opening a row are only logged, not shown to the user.
            Log.error("onItemSelected", ex);
        }
    }

    /**
     * A loader that is still running is told to stop through loading, which loadDirSync checks
     * after each entry, and is joined before a new one starts. This keeps two loaders from filling
     * the list at once. The join blocks the caller until the old loader returns.
     */
    private void loadDirAsync()
    {
        if (this.loadTask != null)
        {
            this.loading = true;
            if (this.loadTask.isAlive())
            {
                try
                {
                    this.loadTask.join();
                }
                catch (Exception e)
                {
                }
            }
            this.loading = false;
        }
        // Each reload gets a new loader thread, named after the path it lists.
        this.loadTask = new DirLoader(this, "loadDirAsync: " + this.currentPath, true);
        this.loadTask.start();
    }

    private Icon iconFor(String filename)
    {
        // The comparison is case-sensitive, unlike filter matching, so "A.TRK" gets the plain file
        // icon.
        if (filename.endsWith(".trk"))
        {
            return ResourceLoader.getIcon("track.png");
        }
        return ResourceLoader.getIcon("file.png");
    }

    private void loadDirSync() throws MessageException
    {
        FileConnection dir = null;
        String dirPath = currentPath;
        try
        {
            // The root commands are removed on every load and added back only in the root view.
            this.menu.removeCommand(addRootCommand);
            this.menu.removeCommand(removeRootsCommand);
            // A null or empty path, or the bare file scheme, means no directory is set, so the
            // storage roots are listed instead.
            if (dirPath != null && !dirPath.equals("file:///") && !dirPath.equals("file://") && dirPath.length() != 0)
            {
                dir = (FileConnection) ConnectionFactory.open(dirPath, 1);
                // These checks throw inside the try block, so the catch below wraps them into the
                // 0042 message with the original text appended.
                if (!dir.isDirectory())
                {
                    throw new MessageException("0040 \"@\" is not a directory!", dirPath);
                }

                if (!dir.exists())
                {
                    throw new MessageException("0041 \"@\" does not exist!", dirPath);
                }

                // The parent row is listed only when directory navigation is allowed.
                if ((this.mode & 1) != 0)
                {
                    this.menu.append("..", ResourceLoader.getIcon("up.png"), new FileEntry(this, 1, dirPath, null), false, null);
                }

                boolean hasDirChoice = false;
                // In directory-choice mode, a type 3 row for the directory itself is listed first,
                // so selecting it reports the directory through onFileSelected.
                if ((this.mode & 0x20) != 0)
                {
                    this.menu.append("Verzeichnis wählen \"" + dirPath + "\"", ResourceLoader.getIcon("dot.png"), new FileEntry(this, 3, dirPath, dirPath), true, pathMapper);
                    hasDirChoice = true;
                }

                // Entries come back in FileCheck's default order, and rows are added in that
                // order.
                Object[] content = FileCheck.list(dir, "*", true, FileCheck.DEFAULT_ORDER);
                for (int i = 0; i < content.length; i++)
                {
                    String filename = content[i].toString();
                    // Each child is opened on its own to tell directories from files, and closed
                    // again after its row is added.
                    FileConnection file = (FileConnection) ConnectionFactory.open(dirPath + filename, 1);
                    if (file.isDirectory())
                    {
                        if ((this.mode & 1) != 0)
                        {
                            menu.append(file.getName(), ResourceLoader.getIcon("directory.png"), new FileEntry(this, 2, file.getURL(), filename), true, null);
                        }
                    }
                    else
                    {
                        // files are only listed when no directory is to be chosen
                        if (!hasDirChoice && matchesFilter(filename))
                        {
                            menu.append(file.getName(), iconFor(file.getName()), new FileEntry(this, 3, file.getURL(), filename), true, pathMapper);
                        }
                    }
                    file.close();
                    // Checked after each entry so a loader that is being replaced stops early; the
                    // finally block still runs on this return.
                    if (loading)
                    {
                        return;
                    }
                }
            }
            else
            {
                this.menu.addCommand(addRootCommand);
                this.menu.addCommand(removeRootsCommand);
                loadRoots();
            }
        }
        catch (Exception e)
        {
            // Every failure, including the two checks above, is logged and then rethrown as one
            // MessageException naming the directory.
            Log.error("loadDirSync() ", e);
            e.printStackTrace();
            throw new MessageException("0042 Opening directory \"@\" failed!" + e.toString(), dirPath);
        }
        finally
        {
            // Runs on success, failure and early stop: whenever the list holds more than one row,
            // the row at index 0 is removed.
            if (this.menu.size() > 1)
            {
                menu.delete(0, true);
            }
            if (dir != null)
            {
                dir.close();
            }
        }
    }

    private void loadRoots()
    {
        for (Enumeration e = StorageRoots.listRoots(); e.hasMoreElements();)
        {
            String sr = "" + e.nextElement();
            menu.append(sr, ResourceLoader.getIcon("drive.png"), new FileEntry(this, 2, "file:///" + sr, null), false, null);
        }
        String[] roots = getAdditionalRoots();
        for (int i = 0; i < roots.length; i++)
        {
            String arr = roots[i];
            if (arr.trim().length() > 8)
            {
                if (!arr.endsWith("/")) arr += "/";
                menu.append(arr.substring(8), ResourceLoader.getIcon("drive.png"), new FileEntry(this, 2, arr, null), false, null);
            }
        }
    }

    private static void clearAdditionalRoots()
    {
        try
        {
            PropertyManager.getInstance().setProperty("AdditionalRoots", "");
        }
        catch (Exception e)
        {
            Log.error("cleanAdditionalRoots", e);
        }
    }

    private static void addRoot(String nr)
    {
        try
        {
            // checks that the new root is writable
            String tmpDir = StringUtil.joinPath(nr, "testdir");
            // Writability test: a "testdir" is created and deleted under the root. Any failure
            // shows an error and the root is not stored.
            FileCheck.mkdir(tmpDir);
            FileCheck.delete(tmpDir);
        }
        catch (Exception e)
        {
            try
            {
                Log.showError("Auf \"" + nr + "\" kann nicht geschrieben werden!", e);
            }
            catch (Exception e2)
            {
                Log.error("cleanAdditionalRoots", e2);
            }
            return;
        }

        try
        {
            String oldValue = PropertyManager.getInstance().getProperty("AdditionalRoots");
            if (oldValue != null && oldValue.indexOf(nr) >= 0)
            {
                return;
            }
            // Each stored path is followed by '@'.
            oldValue = (oldValue == null ? "" : oldValue) + nr + "@";
            PropertyManager.getInstance().setProperty("AdditionalRoots", oldValue);
        }
        catch (Exception e)
        {
            Log.error("cleanAdditionalRoots", e);
        }
    }

    private static String[] getAdditionalRoots()
    {
        String[] roots = null;
        try
        {
            String rootsStr = PropertyManager.getInstance().getProperty("AdditionalRoots");
            System.out.println("rootsStr: " + rootsStr);
            // A missing property or a read failure gives an empty array, so loadRoots then lists
            // only the storage roots.
            roots = rootsStr != null ? StringUtil.split(rootsStr, 64, 99) : new String[0];
        }
        catch (Exception e)
        {
            Log.error("getAdditionalRoots", e);
            roots = new String[0];
        }
        return roots;
    }
}
