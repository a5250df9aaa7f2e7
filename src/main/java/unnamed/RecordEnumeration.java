package unnamed;

/**
 * The records of a store, walked one id at a time.
 */
public abstract interface RecordEnumeration
{
    public abstract int nextRecordId();
    public abstract boolean hasNextElement();
    public abstract void destroy();
}
