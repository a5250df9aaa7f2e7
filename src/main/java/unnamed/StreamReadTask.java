/*
 * FileCheck step that loads the given KeySettings' properties from the input stream, ignoring the
 * output stream and result.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class StreamReadTask extends FileCheck {

    final KeySettings app;

    StreamReadTask(KeySettings app, String path, int mode) {
        super(path, mode);
        this.app = app;
    }

    @Override
    protected void process(InputStream is, OutputStream out, Object result) {
        app.properties.read(is);
    }
}
