package unnamed;

/**
 * Subclasses record why a value was rejected through setErrorMessage.
 */
public abstract class PropertyValidator {
    private String errorMessage;

    public abstract boolean isValid(String value);

    protected void setErrorMessage(String message) {
        errorMessage = message;
    }

    /** Why the last refused value was refused. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
