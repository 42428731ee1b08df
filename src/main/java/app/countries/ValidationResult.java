package app.countries;

/**
 * The outcome of checking one input field: NORMAL is an empty optional field, INCORRECT a value of
 * the right length in a wrong form.
 */
public enum ValidationResult {
    VALID,
    INVALID,
    INCORRECT,
    NORMAL;

    public boolean isValid() {
        return this == VALID;
    }
}
