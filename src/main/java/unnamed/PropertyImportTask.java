/*
 * Reads an export file line by line, using marker lines to switch between a message-template
 * section and a properties section. Template lines become saved messages; property lines are
 * applied only when the key has a spec with nonzero flags and the value differs from the current
 * one. Lines before any marker are ignored.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

final class PropertyImportTask
        extends FileCheck {
    PropertyImportTask(String fileName, int mode) {
        super(fileName, mode);
    }

    @Override
    protected void process(InputStream inputStream, OutputStream outputStream, Object arg) {
        try {
            int section = 0;
            LineReader lineReader = new LineReader(inputStream);
            String line;

            while ((line = lineReader.readLine()) != null) {
                if (line.equals(PropertyFileIo.nmsTemplateMarker)) {
                    // Existing templates are deleted as soon as the template marker is seen,
                    // before its lines are read.
                    NmsMessage.deleteAll(256);
                    section = 2;
                    continue;
                }
                if (line.equals(PropertyFileIo.propertiesMarker)) {
                    section = 1;
                    continue;
                }
                if (section == 2) {
                    NmsMessage nmsMessage = new NmsMessage(line);
                    try {
                        nmsMessage.save();
                    } catch (Exception exception) {
                        // A message that fails to save is reported and skipped, so the remaining
                        // lines still import.
                        exception.printStackTrace();
                    }
                    continue;
                }
                if (section != 1) continue;
                String[] parts = StringUtil.split(line, '=', 2);
                if (parts == null || parts.length != 2) continue;
                String current = PropertyManager.getInstance().getProperty(parts[0]);
                if (current != null && current.equals(parts[1])) continue;
                PropertySpec propertySpec = PropertyManager.getInstance().getPropertyInfo(parts[0]);
                // A key with no spec of its own gets defaultInfo, whose flags are 0, so import
                // only changes keys that were defined with nonzero flags.
                if (propertySpec == null || propertySpec.flags == 0) continue;
                PropertyManager.getInstance().setProperty(parts[0], parts[1]);
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, reaches the caller of process unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
