package unnamed;

/**
 * Orders two raw records; RecordEntryComparator treats only 1 as greater.
 */
public abstract interface ByteComparator
{
    public abstract int compare(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
}
