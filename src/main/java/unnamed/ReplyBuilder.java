package unnamed;

/**
 * Makes the reply lines of an FTP server: the code and a text, the one given or the standard one.
 */
public class ReplyBuilder
{
  public String createReply(int code, FtpRequest request, Object text)
  {
    if (text != null)
      return code + " " + text;
    switch (code)
    {
      case 220:
        return "220 Service ready";
      case 500:
        return "500 Syntax error, command unrecognized" + (request != null ? ": " + request.getCommand() : "");
      default:
        return String.valueOf(code);
    }
  }
}
