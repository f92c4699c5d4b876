package app.measurement2;

import java.util.ArrayList;

/** A statement of a program: the command or function named, applied to its arguments. */
public final class FunctionValue extends Value {
    public final String name;
    /**
     * Stored as given; the constructor does not copy the list.
     */
    public final ArrayList<Value> args;

    public FunctionValue(String name, ArrayList<Value> args) {
        this.name = name;
        this.args = args;
    }

    @Override
    public final String stringValue() {
        return name;
    }
}
