package app.ads;

/** A value holder that x25519.X25519Util keeps as a constant; nothing reads it. */
public final class FieldConstant {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final int value;

    public FieldConstant(int value) {
        this.value = value;
    }
}
