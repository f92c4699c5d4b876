package streams;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

/**
 * Base {@code Spliterator} that draws its elements from an
 * {@code Iterator} and counts how many it has consumed.
 *
 * @param <S> The node type.
 * @param <T> The element type.
 */
public abstract class IteratorSpliterator<S extends Node, T>
        implements Spliterator<S, T> {

    public boolean finished;
    public long consumed;

    @Override
    public int characteristics() {
        return 20821;
    }

    @Override
    public final String toString() {
        return textutil.StringBuilders.startWith("spliterator for ").append(source()).toString();
    }

    @Override
    public final Comparator getComparator() {
        // Null, as the declared order is not exposed.
        return null;
    }

    // Feeds elements to f until totalSize have been consumed or the iterator runs out.
    public final
    void consumeUpTo(
        Iterator<T> iter, Consumer<? super T> f, long totalSize) {
        // consumed persists across calls, so a later call resumes the count instead of restarting;
        // a totalSize at or below consumed feeds nothing.
        while (consumed < totalSize) {
            T data;
            try {
                data = iter.next();
                // Counted before f runs, so an element whose consumer throws still counts as
                // consumed.
                ++consumed;
            } catch (NoSuchElementException e) {
                // Running out of elements early ends the loop quietly rather than failing.
                return;
            }
            f.accept(data);
        }
    }
    public boolean
    advanceOne(Iterator<T> iter, Consumer<? super T> f) {
        T data;
        try {
            data = iter.next();
            ++consumed;
        } catch (NoSuchElementException e) {
            // An exhausted iterator leaves consumed unchanged and reports no element taken.
            return false;
        }
        f.accept(data);
        return true;
    }

}
