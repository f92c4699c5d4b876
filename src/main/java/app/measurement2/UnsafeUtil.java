/*
 * Obtains sun.misc.Unsafe by reflection once, when the class loads. If that works, it wraps Unsafe
 * in a memory accessor and records the byte-array base offset. A single byte is written by reading
 * the aligned 4-byte int that holds it, replacing one 8-bit lane and writing the int back. The
 * caller picks the endian helper, and that helper picks the lane.
 */
package app.measurement2;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import sun.misc.Unsafe;

public final class UnsafeUtil {
    public static final UnsafeAccessor accessor;
    public static final boolean UNSAFE_AVAILABLE;
    /**
     * -1 when Unsafe could not be obtained.
     */
    public static final long baseOffset;
    // On a big-endian machine the byte emulation addresses the bytes of an int from the high end.
    public static final boolean isBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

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

    public static void putByteBigEndian(Object target, long offset, byte value) {
        // The lowest address of a word takes the top lane: offset 4 gives (~4 & 3) = 3, a shift of
        // 24, and offset 7 gives 0, a shift of 0.
        putByte(target, offset, value, (int) (((~offset) & 3) << 3));
    }

    public static void putByteLittleEndian(Object target, long offset, byte value) {
        // The lowest address takes the bottom lane: offset 5 gives (5 & 3) = 1, a shift of 8.
        putByte(target, offset, value, (int) ((offset & 3) << 3));
    }

    // Stores one byte by rewriting the aligned int that holds it.
    private static void putByte(Object target, long offset, byte value, int shift) {
        // Masking with -4 clears the low two bits, so offset 7 maps to the word at 4.
        long wordOffset = offset & -4;
        int word = accessor.getInt(wordOffset, target);
        // ~(0xFF << shift) clears the target lane. Masking value with 0xFF keeps a negative byte's
        // sign bits out of the other lanes: -1 at shift 8 ORs in only 0xFF00.
        accessor.putInt((word & ~(0xFF << shift)) | ((value & 0xFF) << shift), wordOffset, target);
    }
}
