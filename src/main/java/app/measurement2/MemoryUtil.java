package app.measurement2;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import sun.misc.Unsafe;

public final class MemoryUtil {
    public static final UnsafeAccessor accessor;
    public static final boolean UNSAFE_AVAILABLE;
    public static final long baseOffset;
    // The 64-bit byte emulation addresses the bytes of an int from the high end.
    public static final boolean isAndroid64 = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

    static {
        Unsafe unsafe = null;
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = (Unsafe) field.get(null);
        } catch (Exception e) {
        }
        accessor = unsafe == null ? null : new UnsafeMemoryAccessor(unsafe);
        UNSAFE_AVAILABLE = accessor != null;
        baseOffset = UNSAFE_AVAILABLE ? accessor.arrayBaseOffset(byte[].class) : -1;
    }

    public static void putByteOn64Bit(Object obj, long offset, byte b) {
        putByte(obj, offset, b, (int) (((~offset) & 3) << 3));
    }

    public static void putByteOn32Bit(Object obj, long offset, byte b) {
        putByte(obj, offset, b, (int) ((offset & 3) << 3));
    }

    // Stores one byte by rewriting the aligned int that holds it.
    private static void putByte(Object obj, long offset, byte b, int shift) {
        long word = offset & -4;
        int value = accessor.getInt(word, obj);
        accessor.putInt((value & ~(0xFF << shift)) | ((b & 0xFF) << shift), word, obj);
    }
}
