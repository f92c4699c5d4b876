/*
 * Wraps a double as a script value, with a null boxed number becoming NaN. Truth means nonzero and
 * not NaN, and printing drops the fraction of whole numbers below 1e15 in magnitude; NaN and the
 * infinities print fixed words.
 */
package app.measurement2;

/** A number; a missing number is NaN. */
public final class NumberValue extends Value {
    public final double value;

    public NumberValue(Double d) {
        this.value = d == null ? Double.NaN : d.doubleValue();
    }

    @Override
    public final boolean toBoolean() {
        // NaN counts as false, as do 0.0 and -0.0, because -0.0 != 0.0 is false.
        return value != 0.0d && !Double.isNaN(value);
    }

    @Override
    public final double toNumber() {
        return value;
    }

    // Whole numbers print without a fraction: 3, not 3.0.
    @Override
    public final String stringValue() {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        // Below 1e15 the cast to long is exact, so 3.0 prints 3 and -0.0 prints 0. At 1e15 and
        // above it falls through to Double.toString, which gives 1.0E15.
        if (value == Math.rint(value) && Math.abs(value) < 1.0E15d) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        return other instanceof NumberValue && Double.compare(value, ((NumberValue) other).value) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.valueOf(value).hashCode();
    }
}
