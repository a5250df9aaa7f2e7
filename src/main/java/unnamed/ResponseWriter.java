package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

/**
 * Writes the reply lines of an FTP session to its client, each ended by CRLF.
 */
public class ResponseWriter implements java.io.Closeable
{
  private final OutputStream out;
  private final ServerConfig config;

  public ResponseWriter(SocketConnection socket, ServerConfig config) throws IOException
  {
    this.out = socket.openOutputStream();
    this.config = config;
  }

  public void write(Object reply) throws IOException
  {
    config.getLogger().debug("FTP-Reply: " + reply);
    out.write((reply + "\r\n").getBytes("US-ASCII"));
    out.flush();
  }

  @Override
  public void close() throws IOException
  {
    out.close();
  }
}
