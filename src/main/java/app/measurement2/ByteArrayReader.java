/*
 * Decodes protobuf-style wire data from a byte array. It reads from index 0 up to limit, and one
 * cursor, position, advances with every byte. readTag gives each field's key, and the caller then
 * reads or skips the value by wire type with readUInt64, readFixed, readBytes or skipField.
 * Running out of bytes inside a field throws rather than returning partial data.
 */
package app.measurement2;

/** Reads the wire format that {@link ByteArrayWriter} writes. Failures are {@link InvalidProtocolBufferException}s. */
public final class ByteArrayReader {
    private final byte[] buffer;
    private final int limit;
    private int position;

    public ByteArrayReader(byte[] buffer, int limit) {
        // limit must lie within the array. position starts at 0, so the readable bytes are
        // buffer[0] to buffer[limit - 1].
        if (limit < 0 || limit > buffer.length) {
            throw new IllegalArgumentException("Array range is invalid. Buffer.length=" + buffer.length + ", length=" + limit);
        }
        this.buffer = buffer;
        this.limit = limit;
    }

    /** Returns the next tag, or 0 at the end of the input. */
    public int readTag() {
        // Returns 0 only at exactly the limit. The cast then keeps only the low 32 bits of the
        // varint.
        if (position == limit) {
            return 0;
        }
        int tag = (int) readUInt64();
        // The low three bits are the wire type and the rest the field number, so tags 1 through 7
        // carry field number 0 and are rejected.
        if ((tag >>> 3) == 0) {
            throw fail(new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero)."));
        }
        return tag;
    }

    public long readUInt64() {
        long result = 0;
        // Base-128, low group first: each byte adds its low 7 bits at the next shift. For example,
        // 0xAC 0x02 gives 44 | (2 << 7) = 300. The loop allows ten bytes (shifts 0 to 63); a tenth
        // byte with the high bit still set fails.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw fail(new InvalidProtocolBufferException("Protocol message contained a malformed varint."));
    }

    public long readFixed(int size) {
        long result = 0;
        for (int i = 0; i < size; i++) {
            // The first byte is the least significant. Masking with 0xFFL stops negative bytes
            // from sign-extending into higher bits.
            result |= (readRawByte() & 0xFFL) << (8 * i);
        }
        return result;
    }

    /** Reads a length-delimited value. */
    public byte[] readBytes() {
        long length = readUInt64();
        // A varint with bit 63 set reads as negative. Together with the upper bound, this check
        // keeps the later int cast exact.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw fail(new InvalidProtocolBufferException("Protocol message contained a negative or oversized length."));
        }
        // The length is checked against the remaining bytes before allocating, so an oversized
        // declared length fails without a large array.
        if (length > limit - position) {
            throw truncated();
        }
        byte[] bytes = new byte[(int) length];
        System.arraycopy(buffer, position, bytes, 0, bytes.length);
        position += bytes.length;
        return bytes;
    }

    public void skipField(int tag) {
        // Wire type 0 is a varint, 1 is eight bytes, 2 is length-delimited and 5 is four bytes.
        // Types 3, 4, 6 and 7 throw.
        switch (tag & 7) {
            case 0:
                readUInt64();
                return;
            case 1:
                readFixed(8);
                return;
            case 2:
                readBytes();
                return;
            case 5:
                readFixed(4);
                return;
            default:
                throw fail(new InvalidWireTypeException());
        }
    }

    private byte readRawByte() {
        if (position == limit) {
            throw truncated();
        }
        return buffer[position++];
    }

    private static RuntimeException truncated() {
        return fail(new InvalidProtocolBufferException("The input ended in the middle of a field."));
    }

    // Throws the checked parse failure without declaring it.
    public static <T extends Throwable> RuntimeException fail(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
