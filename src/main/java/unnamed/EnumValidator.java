/*
 * Parses the value as an int and checks it against the number of labels. On failure it records a
 * German error message through setErrorMessage.
 */
package unnamed;

/**
 * Accepts the index of one of the labels, given as a decimal string.
 */
public class EnumValidator extends PropertyValidator {
    private final String[] labels;

    public EnumValidator(String[] labels) {
        this.labels = labels;
    }

    public String[] getLabels() {
        return labels;
    }

    public boolean isValid(String value) {
        try {
            int index = Integer.parseInt(value);
            // With three labels, "0" to "2" pass, while "3" reports the allowed range 0 to 2.
            if (index >= 0 && index < labels.length) {
                return true;
            }
            setErrorMessage(StringUtil.format("Ung\u00fcltiger Wert \"@\"! Erlaubt ist 0 bis @.",
                    new String[]{value, "" + (labels.length - 1)}));
        } catch (Exception e) {
            // A non-number such as "a" ends up here, and the message includes the exception's
            // text.
            setErrorMessage(StringUtil.format("Ung\u00fcltiger Wert \"@\"! @", new String[]{value, "" + e.getMessage()}));
        }
        return false;
    }
}
