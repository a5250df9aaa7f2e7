/*
 * Holds the two section markers shared by import and export, and starts each task, import with
 * mode 1 and export with mode 3.
 */
package unnamed;

public class PropertyFileIo {
    static String propertiesMarker = "---properties---";
    static String nmsTemplateMarker = "---nms-tpl---";

    public static void importProperties(String fileName) {
        new PropertyImportTask(fileName, 1).execute();
    }

    public static void exportProperties(String fileName, int flags) {
        new PropertyExportTask(fileName, 3, flags).execute();
    }
}
