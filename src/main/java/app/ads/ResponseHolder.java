/*
 * Holds one response value of any type, fixed at construction.
 */
package app.ads;

public final class ResponseHolder {
    public final Object value;

    public ResponseHolder(Object value) {
        this.value = value;
    }
}
