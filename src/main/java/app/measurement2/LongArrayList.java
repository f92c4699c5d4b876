/*
 * Growable list of primitive longs, backed by an array and a separate size count and exposed
 * through the boxed List API. Only the first size slots hold elements, and capacity past that is
 * spare. Each mutator calls the inherited ensureMutable first. add(int, Object), addAll, remove
 * and removeRange bump modCount. EMPTY is a shared instance whose isMutable is set to false at
 * class load.
 */
package app.measurement2;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class LongArrayList extends BaseList implements RandomAccess, LongList, Marker {
    public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);
    /**
     * Its length is the capacity; slots at or past size may hold stale values left by removals.
     */
    public long[] elements;
    public int size;

    static {
        EMPTY.isMutable = false;
    }

    /**
     * Valid indexes run from 0 to size - 1; an empty list rejects every index.
     */
    public final void checkIndex(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException("Index:" + i + ", Size:" + this.size);
        }
    }

    /**
     * When the array is full, it is grown to the capacity util.Growth.newCapacity returns, and the
     * first i values are copied before the new value is stored at i.
     */
    public final void addLong(long value) {
        ensureMutable();
        int i = this.size;
        long[] values = this.elements;
        if (i == values.length) {
            int newCapacity = util.Growth.newCapacity(i, 3, 2, 1);
            long[] newValues = new long[newCapacity];
            System.arraycopy(values, 0, newValues, 0, i);
            values = newValues;
            this.elements = newValues;
        }
        values[i] = value;
        this.size = i + 1;
    }

    @Override
    public final void add(int i, Object element) {
        long longVal = (Long) element;
        ensureMutable();
        if (i < 0 || i > this.size) {
            throw new IndexOutOfBoundsException("Index:" + i + ", Size:" + this.size);
        }
        long[] values = this.elements;
        int size = this.size;
        long[] target = values;
        if (size < values.length) {
            System.arraycopy(values, i, values, i + 1, size - i);
            target = values;
        } else {
            // Full array: the head [0,i) and the tail shifted by one go straight into the larger
            // array, leaving slot i free.
            int newCapacity = util.Growth.newCapacity(size, 3, 2, 1);
            long[] newTarget = new long[newCapacity];
            System.arraycopy(values, 0, newTarget, 0, i);
            System.arraycopy(target, i, newTarget, i + 1, this.size - i);
            target = newTarget;
        }
        this.elements = target;
        target[i] = longVal;
        this.size++;
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection c) {
        ensureMutable();
        c.getClass();
        if (!(c instanceof LongArrayList)) {
            return super.addAll(c);
        }
        LongArrayList other = (LongArrayList) c;
        int newSize = other.size;
        // An empty source returns false without touching modCount.
        if (newSize == 0) {
            return false;
        }
        int oldSize = this.size;
        // Guards int overflow of the combined size before any array is allocated.
        if (Integer.MAX_VALUE - oldSize < newSize) {
            throw new OutOfMemoryError();
        }
        int finalSize = oldSize + newSize;
        long[] values = this.elements;
        // Grows to exactly the combined size: size 8, capacity 10 plus 5 elements gives capacity
        // 13.
        if (finalSize > values.length) {
            this.elements = Arrays.copyOf(values, finalSize);
        }
        System.arraycopy(other.elements, 0, this.elements, this.size, other.size);
        this.size = finalSize;
        this.modCount++;
        return true;
    }

    public LongArrayList() {
        // Starts empty with room for 10 elements.
        this(new long[10], 0);
    }

    /**
     * Takes the given array as storage without copying; size must not exceed its length.
     */
    public LongArrayList(long[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    @Override
    public final boolean add(Object element) {
        addLong((Long) element);
        return true;
    }

    @Override
    public final ProtoList mutableCopyWithCapacity(int i) {
        if (i < this.size) {
            throw new IllegalArgumentException();
        }
        return new LongArrayList(Arrays.copyOf(this.elements, i), this.size);
    }

    @Override
    public final boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    /**
     * Compares only the first size values, so lists of equal content but different capacity are
     * equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LongArrayList)) {
            return super.equals(object);
        }
        LongArrayList other = (LongArrayList) object;
        if (this.size != other.size) {
            return false;
        }
        long[] otherValues = other.elements;
        for (int i = 0; i < this.size; i++) {
            if (this.elements[i] != otherValues[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        checkIndex(i);
        return Long.valueOf(this.elements[i]);
    }

    @Override
    public final int hashCode() {
        int result = 1;
        for (int i = 0; i < this.size; i++) {
            int elementHash = EncodingSupport.hashLong(this.elements[i]);
            result = (result * 31) + elementHash;
        }
        return result;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Long)) {
            return -1;
        }
        long val = (Long) element;
        int size = this.size;
        for (int i = 0; i < size; i++) {
            if (this.elements[i] == val) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        checkIndex(i);
        long value = this.elements[i];
        int size = this.size;
        if (i < size - 1) {
            System.arraycopy(this.elements, i + 1, this.elements, i, (size - i) - 1);
        }
        this.size--;
        this.modCount++;
        return Long.valueOf(value);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        long[] values = this.elements;
        System.arraycopy(values, toIndex, values, fromIndex, this.size - toIndex);
        int delta = toIndex - fromIndex;
        this.size -= delta;
        this.modCount++;
    }

    @Override
    public final Object set(int i, Object element) {
        long elementValue = (Long) element;
        ensureMutable();
        checkIndex(i);
        long oldElement = this.elements[i];
        this.elements[i] = elementValue;
        return Long.valueOf(oldElement);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
