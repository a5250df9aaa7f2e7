/*
 * File-check task whose processing step hands the opened input stream to the owner's cache parser,
 * passing the target storage along; the output stream and extra argument are unused.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class StreamReaderTask extends FileCheck {
  final PoiFileStorage owner;
  final PoiFileStorage target;


  StreamReaderTask(final PoiFileStorage owner, final String path, final int mode, final int bufferSize, final PoiFileStorage target) {
    super(path, mode, bufferSize);
    this.owner = owner;
    this.target = target;
  }

  @Override
  protected void process(final InputStream source, final OutputStream out, final Object arg) {
    this.owner.cache.parse(source, false, target, false);
  }

}
