package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes each opened stream to the owner's cache parser, with the second storage as target.
 */
class StreamReaderTask extends FileCheck {
  final PoiFileStorage owner;
  final PoiFileStorage target;


  StreamReaderTask(final PoiFileStorage POIb, final String key, final int val4, final int primary, final PoiFileStorage theme) {
    super(key, val4, primary);
    this.owner = POIb;
    this.target = theme;
  }

  @Override
  protected void process(final InputStream source, final OutputStream out, final Object arg) {
    this.owner.cache.parse(source, false, target, false);
  }

}
