package streams;

import java.util.Comparator;

/**
 * @param <S> The source type.
 * @param <T> The element type.
 */
public interface Spliterator<S, T> {

    int characteristics();

    /**
     * A raw Comparator, so callers must cast the elements they compare.
     */
    Comparator getComparator();

    // What the elements are drawn from.
    S source();
}
