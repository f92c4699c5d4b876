/*
 * A script string value, with null becoming the empty string. Truth means non-empty, so a blank
 * string such as " " is true even though it converts to the number 0.
 */
package app.measurement2;

public final class StringValue extends Value {
    public final String value;

    public StringValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public final boolean toBoolean() {
        return !value.isEmpty();
    }

    // An empty or blank string is 0; text that is not a number is NaN.
    @Override
    public final double toNumber() {
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return 0.0d;
        }
        try {
            // parseDouble also accepts forms such as "1e3", which gives 1000.0, and "Infinity".
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public final String stringValue() {
        return value;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof StringValue && value.equals(((StringValue) other).value);
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }
}
