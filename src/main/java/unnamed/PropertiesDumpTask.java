/*
 * FileCheck step that writes the properties of the export task's KeySettings to the output stream,
 * reaching them through owner.owner.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class PropertiesDumpTask extends FileCheck {

    final ExportPropertiesTask owner;

    PropertiesDumpTask(ExportPropertiesTask owner, String path, int mode) {
        super(path, mode);
        this.owner = owner;
    }

    @Override
    protected void process(InputStream is, OutputStream out, Object result) {
        owner.owner.properties.write(new PrintStream(out));
    }
}
