/*
 * Writes the export file as text sections: with flag bit 2, the template marker then one
 * serialized line per exportable message; with bit 1, the properties marker then key=value lines.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

final class PropertyExportTask
        extends FileCheck {
    final int flags;

    PropertyExportTask(String fileName, int mode, int flags) {
        super(fileName, mode);
        this.flags = flags;
    }

    @Override
    protected void process(InputStream inputStream, OutputStream outputStream, Object arg) {
        PrintStream printStream = new PrintStream(outputStream);
        Enumeration enumeration;

        if ((this.flags & 2) > 0) {
            printStream.println(PropertyFileIo.nmsTemplateMarker);
            NmsMessage[] messages = NmsMessage.getAll();
            for (int i = 0; i < messages.length; ++i) {
                if (!messages[i].isExportable()) continue;
                printStream.println(messages[i].serialize(true, false));
            }
        }

        // The 16777215 mask picks keys whose spec has any of the low 24 flag bits set; keys
        // without their own spec get defaultInfo, whose flags are 0, so they are left out, as are
        // null values.
        if ((this.flags & 1) > 0 && (enumeration = PropertyManager.getInstance().getPropertyKeysByFlags(16777215)) != null) {
            printStream.println(PropertyFileIo.propertiesMarker);
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String value = PropertyManager.getInstance().getProperty(key);
                if (value == null) continue;
                printStream.println(key + "=" + value);
            }
        }
    }
}
