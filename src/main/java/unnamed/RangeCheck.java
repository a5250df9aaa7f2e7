/*
 * Rejects, with IllegalArgumentException, any value outside a closed float range, and also NaN.
 */
package unnamed;

class RangeCheck
{
    static void checkRange(float value, float floor, 
            float ceiling, String errorMessage) {
		if (value < floor || value > ceiling) {
		    throw new IllegalArgumentException(errorMessage + value);
		} else if (Float.isNaN(value)) {
		    throw new IllegalArgumentException(errorMessage + "NaN");
		} 
    }
}
