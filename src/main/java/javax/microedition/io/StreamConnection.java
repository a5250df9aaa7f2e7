package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A connection that carries a stream of bytes, such as a serial port or a Bluetooth serial port
 * service.
 */
public interface StreamConnection
{
   InputStream openInputStream() throws IOException;

   void close() throws IOException;
}
