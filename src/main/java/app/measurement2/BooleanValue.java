/*
 * Wraps a primitive boolean as a Value that reads as 1.0 or 0.0 as a number and as "true" or
 * "false" as a string.
 */
package app.measurement2;

/** A boolean; a missing boolean is false. */
public final class BooleanValue extends Value {
    public final boolean value;

    public BooleanValue(Boolean bool) {
        // A null Boolean gives the same state as false, so new BooleanValue(null) equals new
        // BooleanValue(false) and both hash to 0.
        this.value = bool != null && bool.booleanValue();
    }

    @Override
    public final boolean toBoolean() {
        return value;
    }

    @Override
    public final double toNumber() {
        return value ? 1.0d : 0.0d;
    }

    @Override
    public final String stringValue() {
        return value ? "true" : "false";
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof BooleanValue && value == ((BooleanValue) other).value;
    }

    @Override
    public final int hashCode() {
        return value ? 1 : 0;
    }
}
