/*
 * Read-only iterator over the key set of a BundleHolder's bundle, taken once at construction; next
 * casts each key to String, and remove always throws.
 */
package app.measurement;

import java.util.Iterator;

public final class KeyIterator implements Iterator {
    public final Iterator keys;

    public KeyIterator(BundleHolder bundleHolder) {
        this.keys = bundleHolder.bundle.keySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.keys.hasNext();
    }

    @Override
    public final Object next() {
        return (String) this.keys.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
