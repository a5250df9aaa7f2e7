package unnamed;

/**
 * The settings an FTP server's sessions share: how replies are made, the command table, and where
 * they log (the app's log).
 */
public class ServerConfig
{
  private final ReplyBuilder replyBuilder = new ReplyBuilder();
  private final CommandTable commandTable = new CommandTable();

  public ReplyBuilder getReplyBuilder()
  {
    return replyBuilder;
  }

  public CommandTable getCommandTable()
  {
    return commandTable;
  }

  public ServerConfig getLogger()
  {
    return this;
  }

  public void debug(String msg)
  {
    Log.debug(msg);
  }

  public void info(String msg)
  {
    Log.info(msg);
  }

  public void error(Throwable t)
  {
    Log.error("FTP", t);
  }
}
