/*
 * Tests IteratorSpliterator's consumeUpTo and advanceOne against plain iterators, the running
 * consumed count they keep, and a toString that names the source. Each test gets a fresh
 * spliterator and list.
 */
package streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class IteratorSpliteratorTest {

    /**
     * source returns a Node whose toString is src, which yields the expected text spliterator for
     * src.
     */
    private final IteratorSpliterator<Node, String> split = new IteratorSpliterator<Node, String>() {
        @Override
        public Node source() {
            return new Node() {
                @Override
                public String toString() {
                    return "src";
                }
            };
        }
    };
    private final List<String> seen = new ArrayList<>();

    @Test
    public void consumeUpToStopsAtCountResumesAndEndsQuietly() {
        Iterator<String> it = Arrays.asList("a", "b", "c").iterator();
        // The limit caps the running consumed total, not each call. After a and b, consumed is 2,
        // so a second call with 2 takes nothing. A limit of 5 then takes only c before the
        // iterator runs out, leaving consumed at 3 without throwing.
        split.consumeUpTo(it, seen::add, 2);
        assertEquals(Arrays.asList("a", "b"), seen);
        split.consumeUpTo(it, seen::add, 2);
        assertEquals(2, seen.size());
        split.consumeUpTo(it, seen::add, 5);
        assertEquals(Arrays.asList("a", "b", "c"), seen);
        assertEquals(3, split.consumed);
    }

    @Test
    public void advanceOneTakesOneUntilExhausted() {
        Iterator<String> it = Arrays.asList("a").iterator();
        // True while an element was passed on; false once the iterator is exhausted, and that
        // failed try is not counted.
        assertTrue(split.advanceOne(it, seen::add));
        assertFalse(split.advanceOne(it, seen::add));
        assertEquals(Arrays.asList("a"), seen);
        assertEquals(1, split.consumed);
    }

    @Test
    public void namesItsSource() {
        assertEquals("spliterator for src", split.toString());
    }
}
