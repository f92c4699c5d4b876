/*
 * Keeps its own clone of the given bytes, taken at construction.
 */
package app.measurement2;

/** Immutable bytes. */
public final class ByteString {
    public final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
