/*
 * Checks that text parses as an int inside an inclusive range, storing a formatted message through
 * setErrorMessage for each refusal so callers can read why it failed.
 */
package unnamed;

public class IntegerRangeValidator extends PropertyValidator {
    /**
     * With the defaults of 0 and 0, min < max is false, so the no-argument form only checks that
     * the text parses as an int.
     */
    private int min = 0;
    private int max = 0;
    private boolean nonZeroRequired;

    public IntegerRangeValidator() {
    }

    public IntegerRangeValidator(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public IntegerRangeValidator(int min, int max, boolean nonZeroRequired) {
        this.min = min;
        this.max = max;
        this.nonZeroRequired = nonZeroRequired;
    }

    @Override
    public boolean isValid(String value) {
        boolean valid = true;
        // Null or non-numeric text makes parseInt throw, and the catch puts the exception's
        // message into the error text.
        try {
            int number = Integer.parseInt(value);
            // the range is only checked when min < max
            if (this.min < this.max) {
                // with nonZeroRequired set, zero is accepted without the range check
                if (this.nonZeroRequired && number == 0) {
                    return true;
                }
                // Both bounds are inclusive: with min 1 and max 10, the value 10 passes and 11 is
                // refused.
                if (number < this.min) {
                    this.setErrorMessage(StringUtil.format("Ung\u00fcltiger Wert \"@\"! musss gr\u00f6\u00dfer gleich \"@\" sein.",
                            new String[]{value, "" + this.min}));
                    valid = false;
                } else if (number > this.max) {
                    this.setErrorMessage(StringUtil.format("Ung\u00fcltiger Wert \"@\"! muss kleiner al \"@\" sein.",
                            new String[]{value, "" + this.max}));
                    valid = false;
                }
            }
        } catch (Exception exception) {
            this.setErrorMessage(StringUtil.format("Ung\u00fcltiger Wert \"@\"! @",
                    new String[]{value, exception.getMessage()}));
            valid = false;
        }
        return valid;
    }
}
