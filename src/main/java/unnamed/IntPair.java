/*
 * The constructor takes two ints and keeps neither; the class holds no state.
 */
package unnamed;

public class IntPair {
    public IntPair(int a, int b)
    {
    	
    }
}
