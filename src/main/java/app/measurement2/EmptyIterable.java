/*
 * Iterable that yields no elements, backed by the shared empty iterator.
 */
package app.measurement2;

import java.util.Iterator;

public final class EmptyIterable implements Iterable {
    public EmptyIterable() {
    }

    @Override
    public final Iterator iterator() {
        return java.util.Collections.emptyIterator();
    }
}
