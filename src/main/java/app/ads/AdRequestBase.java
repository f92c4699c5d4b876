/*
 * Base for ad requests, holding an integer kind fixed at construction.
 */
package app.ads;

public abstract class AdRequestBase {
    public final int kind;

    public AdRequestBase(int kind) {
        this.kind = kind;
    }
}
