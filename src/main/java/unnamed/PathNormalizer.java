/*
 * Returns the part of path that starts at the first '+', or else at the first '0', and ends before
 * the last ':' or at the end of path, provided that part ends in a digit; otherwise returns path
 * unchanged.
 */
package unnamed;

public class PathNormalizer
{
  protected String path;
  public boolean isFolder;

  public String extractToken()
  {
    int i = path.indexOf('+');
    int j = path.lastIndexOf(':');
    if (i == -1)
      i = path.indexOf('0');
    if (j == -1)
      j = path.length();
    if ((path.charAt(j - 1) >= '0') && (path.charAt(j - 1) <= '9') && (i != -1))
      return path.substring(i, j);
    return this.path;
  }
}
