/*
 * Closes a Closeable or LineReader and swallows any Exception; other objects, null included, are
 * ignored.
 */
package unnamed;

/**
 * Closing without complaint, for cleaning up.
 */
public class StreamUtils
{
  public static void closeQuietly(Object o)
  {
    try
    {
      if (o instanceof java.io.Closeable)
        ((java.io.Closeable) o).close();
      else if (o instanceof LineReader)
        ((LineReader) o).close();
    } catch (Exception e)
    {
    }
  }
}
