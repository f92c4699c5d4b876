package common;

import com.google.android.gms.common.internal.Preconditions;

/** The argument checks under the name part of the measurement code uses (see Preconditions). */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        return Preconditions.checkNotNull(value);
    }

    public static String checkNotEmpty(String value) {
        return Preconditions.checkNotEmpty(value);
    }
}
