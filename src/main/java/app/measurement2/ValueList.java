/*
 * Stores a script list value in an ArrayList and converts it the way a script array converts.
 * Reads past the end give UNDEFINED, and writes past the end pad the gap with UNDEFINED. It is
 * always true, a number only when it has at most one element, and as a string its elements joined
 * by commas.
 */
package app.measurement2;

import java.util.ArrayList;

/** A list value. Setting the index just past the end appends. */
public final class ValueList extends Value {
    public final ArrayList<Value> values = new ArrayList<>();

    public final int size() {
        return values.size();
    }

    public final Value get(int i) {
        return i < values.size() ? values.get(i) : Value.UNDEFINED;
    }

    public final void set(int i, Value value) {
        // Pads with UNDEFINED up to index i: with size 2, set(4, v) adds three UNDEFINED entries
        // (indexes 2 to 4), then overwrites index 4, leaving size 5.
        while (values.size() <= i) {
            values.add(Value.UNDEFINED);
        }
        values.set(i, value);
    }

    @Override
    public final boolean toBoolean() {
        return true;
    }

    @Override
    public final double toNumber() {
        // Empty gives 0, one element gives that element's number, so [ "7" ] gives 7 if the string
        // converts so, and two or more give NaN.
        return values.isEmpty() ? 0.0d : values.size() == 1 ? values.get(0).toNumber() : Double.NaN;
    }

    @Override
    public final String stringValue() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values.get(i).stringValue());
        }
        return sb.toString();
    }
}
