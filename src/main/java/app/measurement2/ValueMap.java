/*
 * Keeps an object value's named members in insertion order and exposes them as a VariableStore.
 * Lookups of absent names return UNDEFINED rather than null. As a script value it is always true,
 * NaN as a number and "[object Object]" as a string.
 */
package app.measurement2;

import java.util.LinkedHashMap;

/** An object value: named values. */
public final class ValueMap extends Value implements VariableStore {
    public final LinkedHashMap<String, Value> values = new LinkedHashMap<>();

    public final void put(String name, Value value) {
        values.put(name, value);
    }

    @Override
    public final void setVariable(String name, Value value) {
        put(name, value);
    }

    @Override
    public final Value getVariable(String name) {
        Value value = values.get(name);
        // Absent names read as UNDEFINED, so use hasVariable to tell a missing name from one
        // stored with UNDEFINED.
        return value == null ? Value.UNDEFINED : value;
    }

    @Override
    public final boolean hasVariable(String name) {
        return values.containsKey(name);
    }

    @Override
    public final boolean toBoolean() {
        return true;
    }

    @Override
    public final double toNumber() {
        return Double.NaN;
    }

    @Override
    public final String stringValue() {
        return "[object Object]";
    }
}
