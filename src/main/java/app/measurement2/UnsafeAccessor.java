/*
 * Wraps a sun.misc.Unsafe instance for raw reads and writes on fields and array elements, each
 * addressed by a byte offset. Offsets come from objectFieldOffset for fields, or from
 * arrayBaseOffset plus index times arrayIndexScale for arrays. The concrete methods pass straight
 * through to Unsafe but reorder its arguments: getters take (offset, target), putObject takes
 * (offset, target, value) and putInt takes (value, offset, target). Unsafe itself takes the target
 * first. Byte, float, double and boolean access is left abstract for subclasses.
 */
package app.measurement2;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public abstract class UnsafeAccessor {
    public final Unsafe unsafe;

    public UnsafeAccessor(Unsafe unsafe) {
        this.unsafe = unsafe;
    }

    public final int arrayIndexScale(Class arrayClass) {
        return this.unsafe.arrayIndexScale(arrayClass);
    }

    public final int arrayBaseOffset(Class arrayClass) {
        return this.unsafe.arrayBaseOffset(arrayClass);
    }

    public abstract void putByte(Object target, long offset, byte value);

    public abstract void putFloat(Object target, long offset, float value);

    public abstract float getFloat(long offset, Object target);

    public final Object getObject(long offset, Object target) {
        return this.unsafe.getObject(target, offset);
    }

    public final void putLong(Object target, long offset, long value) {
        this.unsafe.putLong(target, offset, value);
    }

    public final long getLong(long offset, Object target) {
        return this.unsafe.getLong(target, offset);
    }

    public abstract boolean getBoolean(long offset, Object target);

    public abstract void putBoolean(Object target, long offset, boolean value);

    public abstract void putDouble(Object target, long offset, double value);

    public abstract double getDouble(long offset, Object target);

    /**
     * Unlike putLong, this takes the offset before the target, so callers must match each
     * signature.
     */
    public final void putObject(long offset, Object target, Object value) {
        this.unsafe.putObject(target, offset, value);
    }

    public final long objectFieldOffset(Field field) {
        return this.unsafe.objectFieldOffset(field);
    }

    public final int getInt(long offset, Object target) {
        return this.unsafe.getInt(target, offset);
    }

    public final void putInt(int value, long offset, Object target) {
        this.unsafe.putInt(target, offset, value);
    }
}
