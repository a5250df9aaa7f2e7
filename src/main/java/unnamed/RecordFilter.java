/*
 * Decides from a record's raw bytes whether that record is selected.
 */
package unnamed;

public abstract interface RecordFilter
{
  public abstract boolean matches(byte[] candidate);
}
