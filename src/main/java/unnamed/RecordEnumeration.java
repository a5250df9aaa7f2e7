package unnamed;

/**
 * Handle to a running transfer that can be polled and cancelled.
 */
public abstract interface TransferHandle
{
    public abstract int getProgress();
    public abstract boolean isDone();
    public abstract void cancel();
}
