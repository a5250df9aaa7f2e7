package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.SocketConnection;

/**
 * This class is the core of each FTP session. It handles the commands.
 */
public abstract class FtpSession implements Runnable, SessionListener{
  protected ServerConfig      config           = null;
  protected ReplyBuilder      replies          = null;
  protected DataConnection    dataConnection   = null;
  protected SocketConnection             socket           = null;
  protected ResponseWriter    writer           = null;
  protected boolean           quit             = false;
  private CommandTable       commandTable;

  /**
   * @param config            FtpServer configuration
   * @param socket         socket for communication with client
   */
  public FtpSession(ServerConfig config, SocketConnection socket) {
    this.config = config;
    this.replies = this.config.getReplyBuilder();
    this.socket = socket;
    commandTable = this.config.getCommandTable();
  }
  
  /**
   * Only the data connection is closed here; run closes the reader and writer.
   */
  protected void cleanup()
  {
	if (dataConnection != null)
      dataConnection.close();
  }

  protected CommandTable getCommandTable()
  {
	  return commandTable;
  }
  
  /**
   * Any failure gets a 500 reply; IOExceptions are rethrown so run ends the session, others are
   * logged and the loop goes on.
   */
  public void processCommand(FtpRequest request, ResponseWriter out)
  throws IOException {
    try {
      String commandName = request.getCommand();
      config.getLogger().debug("FTP-Command received: " + request.getCommand());
      dispatchCommand(commandName, request, out);
    } 
    catch (Exception ex) {
      // If writing this reply fails, that IOException propagates and the original exception is
      // lost.
      out.write(replies.createReply(500, request, null));
      if (ex instanceof IOException)
        throw (IOException) ex;
      else
        config.getLogger().error(ex);
    }
  }

  /**
   * Extending classes have to dispatch commands themselves, they can also validate them there
   * @param commandName  Command to be executed
   * @param request      the whole request object (for storing additional parameters)
   * @param out          Writer where the replys have to go
   */
  protected abstract void dispatchCommand(String commandName, FtpRequest request, ResponseWriter out);
  
  public void onEvent(int event)
  { 
  }
  
  public void run() {
    LineReader lineReader = null;
    try {
      config.getLogger().info("Handling new request from " + socket.getAddress());
      dataConnection = new DataConnection(config);
      InputStream is = socket.openInputStream();
      lineReader = new LineReader(new InputReader(is));
      this.writer = new ResponseWriter(socket, config);
      // The 220 greeting goes out before any command is read.
      this.writer.write(replies.createReply(220, null, null));
      String line = null;
      // quit is tested only after a line is handled, so a command that sets it still gets its
      // reply.
      do {
        // Null means the client closed its input; the session ends.
        line = lineReader.readLine();
        if (line == null) {
          //end of input
          break;
        }
        // Blank lines are skipped without a reply.
        if (!line.equals("")) {
          FtpRequest request = new FtpRequest(line);
          processCommand(request, this.writer);
        }
      } while (!quit);
    } catch (Exception ex) {
      config.getLogger().error(ex);
    } finally {
      // Runs on every exit path, including a failure during setup.
      StreamUtils.closeQuietly(lineReader);
      StreamUtils.closeQuietly(writer);
      cleanup();
    }
  }

}
