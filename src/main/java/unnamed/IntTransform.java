/*
 * Maps one int value to another through mapValue.
 */
package unnamed;

public interface IntTransform
{
    public abstract int mapValue(int val);
}
