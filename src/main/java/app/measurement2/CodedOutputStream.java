package app.measurement2;

import java.util.logging.Logger;
import measurement.ByteOutput;

/**
 * Encodes message fields in the protocol buffer wire format.
 */
public abstract class CodedOutputStream extends ByteOutput {
    public static final Logger logger =
            Logger.getLogger(CodedOutputStream.class.getName());

    public static final boolean useUnsafe = UnsafeUtil.UNSAFE_AVAILABLE;

    public Writer output;

    public CodedOutputStream() {}

    public CodedOutputStream(int i) {}

    /** Compute the number of bytes that would be needed to encode a varint {@code uint32} value. */
    public static int computeUInt32SizeNoTag(int value) {
        // Treats the value as unsigned at 7 bits per byte. For example, 300 takes 2 bytes, and any
        // negative value takes 5.
        if ((value & ~0x7f) == 0) {
            return 1;
        }
        if ((value & ~0x3fff) == 0) {
            return 2;
        }
        if ((value & ~0x1fffff) == 0) {
            return 3;
        }
        if ((value & 0xf0000000) == 0) {
            return 4;
        }
        return 5;
    }

    /** Compute the number of bytes that would be needed to encode a group field, including tag, to a stream. */
    @Deprecated
    public static int computeGroupSize(int fieldNumber, MessageLite value, Schema schema) {
        // A group has both a start and an end tag, so the tag size is counted twice.
        int tagSize = computeUInt32SizeNoTag(fieldNumber << 3);
        return ((ProtoMessageType) value).getSerializedSize(schema) + (tagSize + tagSize);
    }

    /** Compute the number of bytes that would be needed to encode an {@code int32} value; negative values take 10 bytes. */
    public static int computeInt32SizeNoTag(int value) {
        if (value >= 0) {
            return computeUInt32SizeNoTag(value);
        }
        // Negative int32 values are sign-extended to 64 bits on the wire, which takes 10 bytes.
        return 10;
    }

    /** Compute the number of bytes that would be needed to encode a field tag. */
    public static int computeTagSize(int fieldNumber) {
        // The field number is shifted left 3 to leave room for the wire type, so the size does not
        // depend on the type. Field 16 gives 128, which is 2 bytes.
        return computeUInt32SizeNoTag(fieldNumber << 3);
    }

    /** Compute the number of bytes that would be needed to encode a varint {@code uint64} value. */
    public static int computeUInt64SizeNoTag(long value) {
        if ((value & ~0x7fL) == 0L) {
            return 1;
        }
        // The sign bit is set, so all 64 bits need 10 bytes.
        if (value < 0L) {
            return 10;
        }
        int size;
        // Example: 2^35 passes this test, shifts to 128 and starts at 6. Neither later test adds
        // anything, giving 6 bytes for 36 bits.
        if ((value & ~0x7ffffffffL) != 0L) {
            value >>>= 28;
            size = 6;
        } else {
            size = 2;
        }
        if ((value & ~0x1fffffL) != 0L) {
            size += 2;
            value >>>= 14;
        }
        return (value & ~0x3fffL) != 0L ? size + 1 : size;
    }

    /** Compute the number of bytes that would be needed to encode a length-prefixed string. */
    public static int computeStringSizeNoTag(String value) {
        int length;
        try {
            length = Utf8.encodedLength(value);
        } catch (UnpairedSurrogateException e) {
            length = value.getBytes(EncodingSupport.UTF8).length;
        }
        // The length prefix plus the UTF-8 bytes.
        return computeUInt32SizeNoTag(length) + length;
    }

    /** Writes a bytes field, including tag, to the stream. */
    public abstract void writeBytes(int fieldNumber, ByteString value);

    /** Encode and write a fixed width 64 bit value, without a tag. */
    public abstract void writeFixed64NoTag(long value);

    /** Writes a field tag. */
    public abstract void writeTag(int fieldNumber, int wireType);

    /** Encode and write an int32 value, without a tag. */
    public abstract void writeInt32NoTag(int value);

    /** Writes a single byte. */
    public abstract void writeRawByte(byte value);

    /** Writes an embedded message field, including tag, to the stream. */
    public abstract void writeMessage(int fieldNumber, MessageLite value);

    /** Writes an int32 field, including tag, to the stream. */
    public abstract void writeInt32(int fieldNumber, int value);

    /** Writes a string field, including tag, to the stream. */
    public abstract void writeString(int fieldNumber, String value);

    /** Writes a uint64 field, including tag, to the stream. */
    public abstract void writeUInt64(int fieldNumber, long value);

    /** Writes a fixed64 field, including tag, to the stream. */
    public abstract void writeFixed64(int fieldNumber, long value);

    /** Writes a bool field, including tag, to the stream. */
    public abstract void writeBool(int fieldNumber, boolean value);

    /** Writes a uint32 field, including tag, to the stream. */
    public abstract void writeUInt32(int fieldNumber, int value);

    /** Encode and write a uint64 varint, without a tag. */
    public abstract void writeUInt64NoTag(long value);

    /** Writes a fixed32 field, including tag, to the stream. */
    public abstract void writeFixed32(int fieldNumber, int value);

    /** Encode and write a uint32 varint, without a tag. */
    public abstract void writeUInt32NoTag(int value);

    /** Encode and write a fixed width 32 bit value, without a tag. */
    public abstract void writeFixed32NoTag(int value);
}
