package unnamed;

/**
 * Eases a value from start to end: slow at both ends, fastest in the middle.
 */
public class Easing
{
    private final int start;
    private final int end;

    public Easing(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    /** The value at progress 0 (start) to 1 (end). */
    public int apply(double progress)
    {
        if (progress <= 0)
        {
            return start;
        }
        if (progress >= 1)
        {
            return end;
        }
        return start + (int) Math.round((end - start) * (1 - Math.cos(Math.PI * progress)) / 2);
    }
}
