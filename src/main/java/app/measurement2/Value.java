package app.measurement2;

/**
 * A value of the script runtime, converted the way script values convert: to a boolean, a number
 * or a string. This base instance is the script's null.
 */
public class Value {
    public static final Value UNDEFINED = new UndefinedValue();
    /**
     * Alias; both names hold the same instance.
     */
    public static final Value UNDEFINED_VALUE = UNDEFINED;
    /**
     * NULL_VALUE is a plain Value: false, 0 and "null".
     */
    public static final Value NULL_VALUE = new Value();
    /**
     * UNSET_VALUE is an empty string: false, 0 and "".
     */
    public static final Value UNSET_VALUE = new StringValue("");

    public boolean toBoolean() {
        return false;
    }

    public double toNumber() {
        return 0.0d;
    }

    public String stringValue() {
        return "null";
    }

    public final String toStringValue() {
        return stringValue();
    }

    public final Double numberValue() {
        return Double.valueOf(toNumber());
    }

    @Override
    public final String toString() {
        return stringValue();
    }
}
