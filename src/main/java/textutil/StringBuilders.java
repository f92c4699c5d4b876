package textutil;

public final class StringBuilders {

    // A builder already holding s, ready for appending.
    public static StringBuilder startWith(String s) {
        // A null s throws NullPointerException in the StringBuilder constructor.
        return new StringBuilder(s);
    }
}
