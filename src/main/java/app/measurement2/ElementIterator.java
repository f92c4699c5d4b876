/*
 * Forward iterator over a ValueList by position: index starts at zero and next returns the element
 * at index, then moves index up by one.
 */
package app.measurement2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
    public final ValueList list;
    public int index;

    public ElementIterator(ValueList valueList) {
        this.list = valueList;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        // size is read on every call, so elements added to the list while iterating are still
        // reached.
        return this.index < this.list.size();
    }

    @Override
    public final Object next() {
        // Past the end, next throws NoSuchElementException naming the index instead of reading the
        // list.
        if (this.index < this.list.size()) {
            ValueList valueList = this.list;
            int i = this.index;
            this.index = i + 1;
            return valueList.get(i);
        }
        throw new NoSuchElementException("Out of bounds index: " + this.index);
    }
}
