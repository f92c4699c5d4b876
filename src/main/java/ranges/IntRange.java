package ranges;

/** The ints from first to last, both included. */
public class IntRange extends IntProgression {
    /**
     * first 1 lies above last 0, so this range holds no value.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
