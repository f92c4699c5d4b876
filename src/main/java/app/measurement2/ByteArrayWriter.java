/*
 * Serializes tagged fields straight into a caller-supplied byte array, starting at index 0. Each
 * field writer first emits a varint tag. The tag is the field number shifted left three bits, with
 * the wire type in the low bits. The writer then hands the payload to a NoTag writer, and every
 * writer advances the shared position. Strings, byte strings and nested messages get a byte-length
 * prefix. Running off the end of the array raises IndexOutOfBoundsException, which the writers
 * rethrow as OutOfSpaceException.
 */
package app.measurement2;

import java.util.logging.Level;

public final class ByteArrayWriter extends CodedOutputStream {
    public final byte[] buffer;
    /**
     * Index of the next byte to write.
     */
    public int position;
    /**
     * Used only in error messages and in the ten-byte room check in writeUInt64NoTag.
     */
    public final int limit;

    public ByteArrayWriter(byte[] buffer, int length) {
        super(0);
        // One sign test covers both bad cases, since the OR is negative if length is negative or
        // larger than the array; an 8-byte array with length 10 gives -2 and throws.
        if (((buffer.length - length) | length) < 0) {
            throw new IllegalArgumentException(String.format("Array range is invalid. Buffer.length=%d, offset=%d, length=%d", buffer.length, 0, length));
        }
        this.buffer = buffer;
        this.position = 0;
        this.limit = length;
    }

    @Override
    public final void writeTag(int fieldNumber, int wireType) {
        // Field 1 with wire type 2 gives (1 << 3) | 2 = 10, a single byte.
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    @Override
    public final void writeInt32(int fieldNumber, int value) {
        // Varint fields use wire type 0, so nothing is OR-ed into the tag here or in the other
        // varint writers.
        writeUInt32NoTag(fieldNumber << 3);
        writeInt32NoTag(value);
    }

    @Override
    public final void writeUInt32(int fieldNumber, int value) {
        writeUInt32NoTag(fieldNumber << 3);
        writeUInt32NoTag(value);
    }

    @Override
    public final void writeFixed32(int fieldNumber, int value) {
        // Wire type 5 marks four little-endian bytes; writeFixed64 uses 1 for eight bytes.
        writeUInt32NoTag((fieldNumber << 3) | 5);
        writeFixed32NoTag(value);
    }

    @Override
    public final void writeUInt64(int fieldNumber, long value) {
        writeUInt32NoTag(fieldNumber << 3);
        writeUInt64NoTag(value);
    }

    @Override
    public final void writeFixed64(int fieldNumber, long value) {
        writeUInt32NoTag((fieldNumber << 3) | 1);
        writeFixed64NoTag(value);
    }

    @Override
    public final void writeBool(int fieldNumber, boolean value) {
        writeUInt32NoTag(fieldNumber << 3);
        writeRawByte(value ? (byte) 1 : 0);
    }

    @Override
    public final void writeString(int fieldNumber, String value) {
        int endPosition;
        writeUInt32NoTag((fieldNumber << 3) | 2);
        int oldPosition = this.position;
        try {
            // A UTF-16 char needs at most three UTF-8 bytes, so length() and length() * 3 bound
            // the byte count, and equal varint widths fix the prefix size before encoding; 10
            // chars gives 10 and 30, one byte each, while 50 chars gives 50 and 150, one and two
            // bytes.
            int maxLengthVarintSize = CodedOutputStream.computeUInt32SizeNoTag(value.length() * 3);
            int minLengthVarintSize = CodedOutputStream.computeUInt32SizeNoTag(value.length());
            if (minLengthVarintSize == maxLengthVarintSize) {
                // Encodes after a reserved prefix, then steps back to write the real count there;
                // ending 7 bytes past oldPosition with a one-byte prefix records 6.
                int startPosition = oldPosition + minLengthVarintSize;
                this.position = startPosition;
                endPosition = Utf8.encodeUtf8(value, this.buffer, startPosition, this.limit - startPosition);
                this.position = oldPosition;
                writeUInt32NoTag((endPosition - oldPosition) - minLengthVarintSize);
                this.position = endPosition;
                return;
            }
            // The widths differ, so the exact length is computed in a separate pass before the
            // prefix is written.
            int length = Utf8.encodedLength(value);
            writeUInt32NoTag(length);
            endPosition = Utf8.encodeUtf8(value, this.buffer, this.position, this.limit - this.position);
            this.position = endPosition;
        } catch (UnpairedSurrogateException e) {
            // Discards partial output back to just after the tag, then writes the String.getBytes
            // result instead.
            this.position = oldPosition;
            CodedOutputStream.logger.logp(Level.WARNING, "com.google.protobuf.CodedOutputStream", "inefficientWriteStringNoTag",
                    "Converting ill-formed UTF-16. Your Protocol Buffer will not round trip correctly!", e);
            byte[] bytes = value.getBytes(EncodingSupport.UTF8);
            try {
                int length = bytes.length;
                writeUInt32NoTag(length);
                writeRawBytes(bytes, length);
            } catch (IndexOutOfBoundsException e2) {
                throw rethrow(new OutOfSpaceException(e2));
            }
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(e));
        }
    }

    @Override
    public final void writeMessage(int fieldNumber, MessageLite message) {
        writeUInt32NoTag((fieldNumber << 3) | 2);
        // The prefix comes from getSerializedSize, so it must equal what writeTo then emits into
        // this same writer.
        writeUInt32NoTag(message.getSerializedSize());
        message.writeTo(this);
    }

    @Override
    public final void writeInt32NoTag(int value) {
        // Negative ints are sign-extended to 64 bits and take ten bytes: -1 becomes nine 0xFF
        // bytes and then 0x01.
        if (value >= 0) {
            writeUInt32NoTag(value);
        } else {
            writeUInt64NoTag(value);
        }
    }

    @Override
    public final void writeUInt32NoTag(int value) {
        try {
            while (true) {
                // Seven bits per byte, lowest group first, with the high bit set on all but the
                // last byte; 300 gives 0xAC then 0x02.
                if ((value & -128) == 0) {
                    this.buffer[this.position++] = (byte) value;
                    return;
                }
                this.buffer[this.position++] = (byte) ((value & 127) | 128);
                value >>>= 7;
            }
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(String.format("Pos: %d, limit: %d, len: %d", this.position, this.limit, 1), e));
        }
    }

    @Override
    public final void writeFixed32NoTag(int value) {
        try {
            byte[] buffer = this.buffer;
            int position = this.position;
            // Little-endian: 0x01020304 is written as 04 03 02 01.
            buffer[position++] = (byte) (value & 255);
            buffer[position++] = (byte) ((value >> 8) & 255);
            buffer[position++] = (byte) ((value >> 16) & 255);
            this.position = position + 1;
            buffer[position] = (byte) ((value >> 24) & 255);
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(String.format("Pos: %d, limit: %d, len: %d", this.position, this.limit, 1), e));
        }
    }

    @Override
    public final void writeUInt64NoTag(long value) {
        // The raw path skips bounds checks, so it is taken only when ten bytes, the longest 64-bit
        // varint, remain before limit.
        if (CodedOutputStream.useUnsafe && this.limit - this.position >= 10) {
            while ((value & -128) != 0) {
                UnsafeUtil.accessor.putByte(this.buffer, UnsafeUtil.baseOffset + this.position++, (byte) ((((int) value) & 127) | 128));
                value >>>= 7;
            }
            UnsafeUtil.accessor.putByte(this.buffer, UnsafeUtil.baseOffset + this.position++, (byte) value);
            return;
        }
        try {
            while ((value & -128) != 0) {
                this.buffer[this.position++] = (byte) ((((int) value) & 127) | 128);
                value >>>= 7;
            }
            this.buffer[this.position++] = (byte) value;
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(String.format("Pos: %d, limit: %d, len: %d", this.position, this.limit, 1), e));
        }
    }

    @Override
    public final void writeFixed64NoTag(long value) {
        try {
            byte[] buffer = this.buffer;
            int position = this.position;
            buffer[position++] = (byte) (((int) value) & 255);
            buffer[position++] = (byte) (((int) (value >> 8)) & 255);
            buffer[position++] = (byte) (((int) (value >> 16)) & 255);
            buffer[position++] = (byte) (((int) (value >> 24)) & 255);
            buffer[position++] = (byte) (((int) (value >> 32)) & 255);
            buffer[position++] = (byte) (((int) (value >> 40)) & 255);
            buffer[position++] = (byte) (((int) (value >> 48)) & 255);
            this.position = position + 1;
            buffer[position] = (byte) (((int) (value >> 56)) & 255);
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(String.format("Pos: %d, limit: %d, len: %d", this.position, this.limit, 1), e));
        }
    }

    @Override
    public final void writeRawByte(byte value) {
        try {
            this.buffer[this.position++] = value;
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(String.format("Pos: %d, limit: %d, len: %d", this.position, this.limit, 1), e));
        }
    }

    @Override
    public final void writeBytes(int fieldNumber, ByteString value) {
        writeUInt32NoTag((fieldNumber << 3) | 2);
        writeUInt32NoTag(value.bytes.length);
        writeRawBytes(value.bytes, value.bytes.length);
    }

    public final void writeRawBytes(byte[] value, int length) {
        try {
            // Position advances only after the copy succeeds, so a failed copy leaves it
            // unchanged.
            System.arraycopy(value, 0, this.buffer, this.position, length);
            this.position += length;
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutOfSpaceException(String.format("Pos: %d, limit: %d, len: %d", this.position, this.limit, length), e));
        }
    }

    // Throws the given exception without requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased and checks nothing; the return type lets callers write throw
        // rethrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
