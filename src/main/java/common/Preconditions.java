package common;

/**
 * Argument checks of the measurement code, under the name its files import: play-services-basement's
 * Preconditions.
 */
public final class Preconditions {
    /**
     * Returns the value itself, so the check can wrap an assignment. It throws on null.
     */
    public static <T> T checkNotNull(T value) {
        return com.google.android.gms.common.internal.Preconditions.checkNotNull(value);
    }

    /**
     * Throws when the string is null or empty; otherwise returns it.
     */
    public static String checkNotEmpty(String value) {
        return com.google.android.gms.common.internal.Preconditions.checkNotEmpty(value);
    }
}
