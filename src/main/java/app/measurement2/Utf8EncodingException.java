package app.measurement2;

/** A string holds an unpaired surrogate and has no UTF-8 form. */
public final class Utf8EncodingException extends IllegalArgumentException {
    public Utf8EncodingException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
