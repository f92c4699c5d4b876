/*
 * The undefined script value: it converts to NaN and prints as undefined, and its other
 * conversions come from Value.
 */
package app.measurement2;

/** The script's undefined. */
public final class UndefinedValue extends Value {
    @Override
    public final double toNumber() {
        return Double.NaN;
    }

    @Override
    public final String stringValue() {
        return "undefined";
    }
}
