package util;

/** Joins text pieces into a builder that callers may extend. */
public final class ConcatHelper {
    private ConcatHelper() {
    }

    public static StringBuilder concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // A null part is appended as the text "null".
            builder.append(part);
        }
        return builder;
    }
}
