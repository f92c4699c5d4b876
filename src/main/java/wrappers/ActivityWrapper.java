package wrappers;

/**
 * Hands an object (an activity) through the measurement API unchanged.
 */
public final class ActivityWrapper<T> {
    /**
     * Kept exactly as passed; the constructor also accepts null.
     */
    public final T value;

    public ActivityWrapper(T value) {
        this.value = value;
    }
}
