package unnamed;

/**
 * Accepts or rejects a record by its raw bytes.
 */
public abstract interface ByteFilter
{
  public abstract boolean matches(byte[] candidate);
}
