package unnamed;

import javax.microedition.io.SocketConnection;

/**
 * The data channel of an FTP session: the connection a transfer command opens, closed with the
 * session.
 */
public class DataConnection
{
  final ServerConfig config;
  public SocketConnection socket;

  public DataConnection(ServerConfig config)
  {
    this.config = config;
  }

  public void close()
  {
    if (socket != null)
    {
      try
      {
        socket.close();
      } catch (Exception e)
      {
        config.getLogger().error(e);
      }
      socket = null;
    }
  }
}
