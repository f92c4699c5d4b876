/*
 * Immutable holder for one string value, set once by the constructor.
 */
package app.measurement;

public final class NamedValue {

    public final String value;

    public NamedValue(String string) {
        this.value = string;
    }
}
