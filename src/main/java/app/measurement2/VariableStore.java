package app.measurement2;

/**
 * Stores values by name.
 */
public interface VariableStore {

    void setVariable(String name, Value value);

    Value getVariable(String name);

    boolean hasVariable(String name);
}
