package app.measurement2;

import java.util.logging.Level;

public final class ByteArrayWriter extends ProtoWriter {
    public final byte[] buffer;
    public int position;
    public final int limit;

    public ByteArrayWriter(byte[] bArr, int i) {
        super(0);
        int length = bArr.length;
        if (((length - i) | i) < 0) {
            Object[] objArr = new Object[3];
            objArr[0] = Integer.valueOf(length);
            objArr[1] = Integer.valueOf(0);
            objArr[2] = Integer.valueOf(i);
            throw new IllegalArgumentException(String.format("Array range is invalid. Buffer.length=%d, offset=%d, length=%d", objArr));
        }
        this.buffer = bArr;
        this.position = 0;
        this.limit = i;
    }

    @Override
    public final void writeTag(int i, int i2) {
        writeUInt32NoTag((i << 3) | i2);
    }

    @Override
    public final void writeInt32(int i, int i2) {
        writeUInt32NoTag(i << 3);
        writeInt32NoTag(i2);
    }

    @Override
    public final void writeUInt32(int i, int i2) {
        writeUInt32NoTag(i << 3);
        writeUInt32NoTag(i2);
    }

    @Override
    public final void writeFixed32(int i, int i2) {
        writeUInt32NoTag((i << 3) | 5);
        writeFixed32NoTag(i2);
    }

    @Override
    public final void writeUInt64(int i, long j) {
        writeUInt32NoTag(i << 3);
        writeUInt64NoTag(j);
    }

    @Override
    public final void writeFixed64(int i, long j) {
        writeUInt32NoTag((i << 3) | 1);
        writeFixed64NoTag(j);
    }

    @Override
    public final void writeBool(int i, boolean z) {
        writeUInt32NoTag(i << 3);
        writeRawByte(z ? (byte) 1 : 0);
    }

    @Override
    public final void writeString(int i, String str) {
        int encodeUtf8;
        writeUInt32NoTag((i << 3) | 2);
        int i2 = this.position;
        try {
            i = ProtoWriter.computeUInt32SizeNoTag(str.length() * 3);
            int computeVarintSize = ProtoWriter.computeUInt32SizeNoTag(str.length());
            if (computeVarintSize == i) {
                i = i2 + computeVarintSize;
                this.position = i;
                encodeUtf8 = Utf8Encoding.encodeUtf8(str, this.buffer, i, this.limit - i);
                this.position = i2;
                i = (encodeUtf8 - i2) - computeVarintSize;
                writeUInt32NoTag(i);
                this.position = encodeUtf8;
                return;
            }
            computeVarintSize = Utf8Encoding.encodedLength(str);
            writeUInt32NoTag(computeVarintSize);
            encodeUtf8 = Utf8Encoding.encodeUtf8(str, this.buffer, this.position, this.limit - this.position);
            this.position = encodeUtf8;
        } catch (Utf8EncodingException e) {
            this.position = i2;
            ProtoWriter.logger.logp(Level.WARNING, "com.google.protobuf.CodedOutputStream", "inefficientWriteStringNoTag",
                    "Converting ill-formed UTF-16. Your Protocol Buffer will not round trip correctly!", e);
            byte[] bytes = str.getBytes(EncodingSupport.UTF8);
            try {
                int length = bytes.length;
                writeUInt32NoTag(length);
                writeRawBytes(bytes, length);
            } catch (IndexOutOfBoundsException e2) {
                throw rethrow(new OutputOverflowException(e2));
            }
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(e));
        }
    }

    @Override
    public final void writeMessage(int i, MessageLite wireMessage) {
        writeUInt32NoTag((i << 3) | 2);
        writeUInt32NoTag(wireMessage.getSerializedSize());
        wireMessage.writeTo(this);
    }

    @Override
    public final void writeInt32NoTag(int i) {
        if (i >= 0) {
            writeUInt32NoTag(i);
        } else {
            writeUInt64NoTag((long) i);
        }
    }

    @Override
    public final void writeUInt32NoTag(int i) {
        int i2;
        int i3 = i;
        try {
            while (true) {
                i2 = i3 & -128;
                byte[] bArr;
                int i4;
                if (i2 == 0) {
                    bArr = this.buffer;
                    i4 = this.position;
                    this.position = i4 + 1;
                    bArr[i4] = (byte) i3;
                    return;
                }
                bArr = this.buffer;
                i4 = this.position;
                this.position = i4 + 1;
                bArr[i4] = (byte) ((i3 & 127) | 128);
                i3 >>>= 7;
            }
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(String.format("Pos: %d, limit: %d, len: %d", new Object[]{Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(1)}), e));
        }
    }

    @Override
    public final void writeFixed32NoTag(int i) {
        try {
            byte[] bArr = this.buffer;
            int i2 = this.position;
            byte b = (byte) i;
            bArr[i2++] = (byte) (b & 255);
            bArr[i2++] = (byte) ((i >> 8) & 255);
            bArr[i2++] = (byte) ((i >> 16) & 255);
            this.position = i2 + 1;
            bArr[i2] = (byte) ((i >> 24) & 255);
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(String.format("Pos: %d, limit: %d, len: %d", new Object[]{Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(1)}), e));
        }
    }

    @Override
    public final void writeUInt64NoTag(long j) {
        if (ProtoWriter.useUnsafe && this.limit - this.position >= 10) {
            while ((j & -128) != 0) {
                byte[] bArr = this.buffer;
                int i = this.position;
                this.position = i + 1;
                MemoryUtil.accessor.putByte(bArr, (long) MemoryUtil.baseOffset + ((long) i), (byte) ((int) ((((long) ((int) j)) & 127) | 128)));
                j >>>= 7;
            }
            byte[] bArr2 = this.buffer;
            int i2 = this.position;
            this.position = i2 + 1;
            MemoryUtil.accessor.putByte(bArr2, (long) MemoryUtil.baseOffset + ((long) i2), (byte) ((int) j));
            return;
        }
        try {
            while ((j & -128) != 0) {
                byte[] bArr3 = this.buffer;
                int i3 = this.position;
                this.position = i3 + 1;
                bArr3[i3] = (byte) ((((int) j) & 127) | 128);
                j >>>= 7;
            }
            byte[] bArr4 = this.buffer;
            int i4 = this.position;
            this.position = i4 + 1;
            bArr4[i4] = (byte) ((int) j);
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(String.format("Pos: %d, limit: %d, len: %d", new Object[]{Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(1)}), e));
        }
    }

    @Override
    public final void writeFixed64NoTag(long j) {
        try {
            byte[] bArr = this.buffer;
            int i = this.position;
            bArr[i++] = (byte) (((int) j) & 255);
            bArr[i++] = (byte) (((int) (j >> 8)) & 255);
            bArr[i++] = (byte) (((int) (j >> 16)) & 255);
            bArr[i++] = (byte) (((int) (j >> 24)) & 255);
            bArr[i++] = (byte) (((int) (j >> 32)) & 255);
            bArr[i++] = (byte) (((int) (j >> 40)) & 255);
            bArr[i++] = (byte) (((int) (j >> 48)) & 255);
            this.position = i + 1;
            bArr[i] = (byte) (((int) (j >> 56)) & 255);
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(String.format("Pos: %d, limit: %d, len: %d", new Object[]{Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(1)}), e));
        }
    }

    @Override
    public final void writeRawByte(byte b) {
        try {
            byte[] bArr = this.buffer;
            int i = this.position;
            this.position = i + 1;
            bArr[i] = b;
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(String.format("Pos: %d, limit: %d, len: %d", new Object[]{Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(1)}), e));
        }
    }

    @Override
    public final void writeBytes(int i, ByteString byteString) {
        writeUInt32NoTag((i << 3) | 2);
        writeUInt32NoTag(byteString.bytes.length);
        writeRawBytes(byteString.bytes, byteString.bytes.length);
    }

    public final void writeRawBytes(byte[] bArr, int i) {
        try {
            System.arraycopy(bArr, 0, this.buffer, this.position, i);
            this.position += i;
        } catch (IndexOutOfBoundsException e) {
            throw rethrow(new OutputOverflowException(String.format("Pos: %d, limit: %d, len: %d", new Object[]{Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(i)}), e));
        }
    }

    // Throws the given exception without requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
