package unnamed;

/** Told how far a load has come, in percent. */
public interface ProgressListener
{
	void setProgress(float progress);
}
