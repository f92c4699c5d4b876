package app.measurement2;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessor {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final void putByte(Object obj, long j, byte b) {
        if (MemoryUtil.isAndroid64) {
            MemoryUtil.putByteOn64Bit(obj, j, b);
        } else {
            MemoryUtil.putByteOn32Bit(obj, j, b);
        }
    }

    @Override
    public final void putDouble(Object obj, long j, double d) {
        putLong(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public final boolean getBoolean(long j, Object obj) {
        if (MemoryUtil.isAndroid64) {
            if ((((byte) ((MemoryUtil.accessor.getInt(j & -4, obj) >>> ((int) (((~j) & 3) << 3))) & 0xff)) != 0)) {
                return true;
            }
        } else if ((((byte) ((MemoryUtil.accessor.getInt(j & -4, obj) >>> ((int) ((j & 3) << 3))) & 0xff)) != 0)) {
            return true;
        }
        return false;
    }

    @Override
    public final double getDouble(long j, Object obj) {
        return Double.longBitsToDouble(getLong(j, obj));
    }

    @Override
    public final void putBoolean(Object obj, long j, boolean z) {
        if (!MemoryUtil.isAndroid64) {
            MemoryUtil.putByteOn32Bit(obj, j, z ? (byte) 1 : (byte) 0);
        } else {
            MemoryUtil.putByteOn64Bit(obj, j, z ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public final void putFloat(Object obj, long j, float f) {
        putInt(Float.floatToIntBits(f), j, obj);
    }

    @Override
    public final float getFloat(long j, Object obj) {
        return Float.intBitsToFloat(getInt(j, obj));
    }
}
