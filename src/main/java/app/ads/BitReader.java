package app.ads;

/** A big-endian reader over a byte array; reads start at position and must stay below limit. */
public final class BitReader {
    private final byte[] data;
    public int position;
    public int limit;

    public BitReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public int readUnsignedByte() {
        // Nothing checks limit here; callers keep position below it, and past the array's end this
        // throws ArrayIndexOutOfBoundsException.
        return data[position++] & 255;
    }

    public int readUnsignedShort() {
        // Big-endian: bytes 0x12 then 0x34 give 0x1234.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public int readInt() {
        // Bytes 0x80, 0, 0, 0 give a negative int.
        return readUnsignedShort() << 16 | readUnsignedShort();
    }

    public void skipBytes(int count) {
        setPosition(position + count);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
