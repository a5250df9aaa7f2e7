package javax.microedition.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A serial port opened by a "comm:PORT;baudrate=N" URL. The port is the device file named by the
 * system property "comm.PORT", by default /dev/PORT; the line settings are left to the device.
 */
public class CommConnection implements StreamConnection
{
   private final String port;
   private InputStream in;


   public CommConnection(final String url) throws IOException
   {
      final int end = url.indexOf(';');
      port = url.substring("comm:".length(), end >= 0 ? end : url.length());
      in = new FileInputStream(System.getProperty("comm." + port, "/dev/" + port));
   }


   @Override
   public InputStream openInputStream()
   {
      return in;
   }


   @Override
   public void close() throws IOException
   {
      in.close();
   }
}
