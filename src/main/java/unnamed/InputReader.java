package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the command lines of an FTP client (ASCII, as RFC 959 has it).
 */
public class InputReader extends InputStreamReader
{
  public InputReader(InputStream in)
  {
    super(in, java.nio.charset.StandardCharsets.US_ASCII);
  }
}
