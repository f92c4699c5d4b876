/*
 * Hands out a new, separate extension registry on each call.
 */
package app.measurement2;

public final class ProtoFactory {
    public static ExtensionRegistry create() {
        return new ExtensionRegistry();
    }
}
