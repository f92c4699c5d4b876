package app.measurement2;

/** A string holds an unpaired surrogate and has no UTF-8 form. */
public final class UnpairedSurrogateException extends IllegalArgumentException {
    /**
     * index is the char position of the surrogate; length is the string's char count.
     */
    public UnpairedSurrogateException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
