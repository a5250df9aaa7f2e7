/*
 * Callback that orders two records given as raw byte arrays.
 */
package unnamed;

public abstract interface RecordComparator
{
    public abstract int compare(byte[] rec1, byte[] rec2);
}
