/*
 * A list for repeated fields that keeps its elements in a wrapped List and checks mutability
 * before each add, remove or set. The shared EMPTY instance is frozen, so a field that starts from
 * it must be copied before it is changed.
 */
package app.measurement2;

import java.util.ArrayList;
import java.util.List;

/** A repeated message or string field. */
public final class ProtoArrayList<E> extends BaseList<E> {
    public static final ProtoArrayList EMPTY = new ProtoArrayList(new ArrayList(0));
    private final List<E> list;

    static {
        // Frozen here so the shared empty list that repeated fields start from cannot be changed
        // through any one message.
        EMPTY.isMutable = false;
    }

    public ProtoArrayList(List<E> list) {
        this.list = list;
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int i, E e) {
        ensureMutable();
        list.add(i, e);
        modCount++;
    }

    @Override
    public E remove(int i) {
        ensureMutable();
        modCount++;
        return list.remove(i);
    }

    @Override
    public E set(int i, E e) {
        ensureMutable();
        // Replacing an element leaves the size unchanged, so modCount is not bumped here, unlike
        // in add and remove.
        return list.set(i, e);
    }

    @Override
    public ProtoArrayList<E> mutableCopyWithCapacity(int capacity) {
        // The capacity only presizes the backing array, so a value below the current size still
        // keeps every element.
        ArrayList<E> copy = new ArrayList<>(capacity);
        copy.addAll(list);
        return new ProtoArrayList<>(copy);
    }
}
