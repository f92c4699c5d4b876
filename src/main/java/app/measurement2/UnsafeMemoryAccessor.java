/*
 * Unsafe-based accessor that builds byte, boolean, float and double access on top of the inherited
 * int and long operations. Booleans are read from the aligned 4-byte word that holds them, and the
 * byte is picked out by a shift that depends on UnsafeUtil.isBigEndian. Floats and doubles are
 * stored as their raw IEEE bit patterns.
 */
package app.measurement2;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessor {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final void putByte(Object target, long offset, byte value) {
        if (UnsafeUtil.isBigEndian) {
            UnsafeUtil.putByteBigEndian(target, offset, value);
        } else {
            UnsafeUtil.putByteLittleEndian(target, offset, value);
        }
    }

    @Override
    public final void putDouble(Object target, long offset, double value) {
        putLong(target, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final boolean getBoolean(long offset, Object target) {
        if (UnsafeUtil.isBigEndian) {
            // offset & -4 finds the aligned word; big-endian shifts by (3 - offset mod 4) * 8, so
            // offset 6 reads word 4 shifted by 8, while little-endian shifts by 16.
            if ((((byte) ((UnsafeUtil.accessor.getInt(offset & -4, target) >>> ((int) (((~offset) & 3) << 3))) & 0xff)) != 0)) {
                return true;
            }
        } else if ((((byte) ((UnsafeUtil.accessor.getInt(offset & -4, target) >>> ((int) ((offset & 3) << 3))) & 0xff)) != 0)) {
            return true;
        }
        return false;
    }

    @Override
    public final double getDouble(long offset, Object target) {
        return Double.longBitsToDouble(getLong(offset, target));
    }

    @Override
    public final void putBoolean(Object target, long offset, boolean value) {
        if (!UnsafeUtil.isBigEndian) {
            // True is written as byte 1 and false as byte 0.
            UnsafeUtil.putByteLittleEndian(target, offset, value ? (byte) 1 : (byte) 0);
        } else {
            UnsafeUtil.putByteBigEndian(target, offset, value ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public final void putFloat(Object target, long offset, float value) {
        // putInt takes the value first and the target last, unlike the other put methods here.
        putInt(Float.floatToIntBits(value), offset, target);
    }

    @Override
    public final float getFloat(long offset, Object target) {
        return Float.intBitsToFloat(getInt(offset, target));
    }
}
