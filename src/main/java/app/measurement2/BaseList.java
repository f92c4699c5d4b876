/*
 * Base for repeated-field lists that keeps a mutability flag. ensureMutable() throws
 * UnsupportedOperationException once makeImmutable() has cleared the flag, and addAll checks the
 * flag before delegating.
 */
package app.measurement2;

import java.util.AbstractList;
import java.util.Collection;

/** A repeated field's list: mutable until {@link #makeImmutable()}. */
public abstract class BaseList<E> extends AbstractList<E> implements ProtoList<E> {
    public boolean isMutable = true;

    public final void ensureMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean isMutable() {
        return isMutable;
    }

    @Override
    public final void makeImmutable() {
        isMutable = false;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Checked up front, so a frozen list rejects the whole batch before any element is added.
        ensureMutable();
        return super.addAll(c);
    }
}
