package unnamed;

/**
 * One command line of an FTP client: the command word (upper case) and its argument.
 */
public class FtpRequest
{
  private final String command;

  public FtpRequest(String line)
  {
    int space = line.indexOf(' ');
    command = (space < 0 ? line : line.substring(0, space)).trim().toUpperCase();
  }

  public String getCommand()
  {
    return command;
  }
}
