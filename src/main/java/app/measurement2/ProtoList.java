/*
 * Random-access List that can be frozen, checked for mutability, or copied mutably at a given
 * capacity.
 */
package app.measurement2;

import java.util.List;
import java.util.RandomAccess;

public interface ProtoList<E> extends List<E>, RandomAccess {
    ProtoList<E> mutableCopyWithCapacity(int i);

    boolean isMutable();

    void makeImmutable();
}
