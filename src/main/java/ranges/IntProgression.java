package ranges;

/**
 * The ints from first towards last in steps of step. last is stored as the last value actually
 * reached, so (1, 10, 4) keeps last = 9; a progression that runs the wrong way is empty.
 */
public class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.step = step;
        // The distance is taken in long, as last - first can overflow an int.
        long distance = (long) last - first;
        // Only a progression running towards last is trimmed. For (1, 10, 4) the distance is 9 and
        // 9 % 4 = 1, so last becomes 10 - 1 = 9.
        if (step > 0 ? distance > 0 : distance < 0) {
            last = (int) (last - distance % step);
        }
        this.last = last;
    }
}
