package app.measurement2;

public final class Utf8 {
    /** Number of bytes of the UTF-8 form of {@code s}. */
    public static int encodedLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            int cp = codePointAt(s, i);
            // Example: 0x41 takes 1 byte, 0xE9 takes 2, 0x20AC takes 3, 0x1F600 takes 4.
            length += cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            if (cp >= 0x10000) {
                // A four-byte code point used two chars; this skips the low surrogate.
                i++;
            }
        }
        return length;
    }

    /**
     * Writes the UTF-8 form of {@code s} into {@code out} from {@code offset}, using at most
     * {@code length} bytes, and returns the position after the last byte written.
     */
    public static int encodeUtf8(String s, byte[] out, int offset, int length) {
        int p = offset;
        int end = offset + length;
        for (int i = 0; i < s.length(); i++) {
            int cp = codePointAt(s, i);
            int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            // Checked before any byte of this char is written, so no partial sequence is left;
            // bytes of earlier chars stay written.
            if (p + n > end) {
                throw new ArrayIndexOutOfBoundsException("Failed writing " + s.charAt(i) + " at index " + p);
            }
            if (n == 1) {
                out[p++] = (byte) cp;
            } else {
                // Lead byte 110xxxxx, 1110xxxx or 11110xxx, then 10xxxxxx per further byte.
                out[p++] = (byte) ((0xF00 >> n) | (cp >> (6 * (n - 1))));
                // Example: 0x20AC has n 3; the lead is 0xE2 because the byte cast drops the bits
                // above 8, then 0x82 and 0xAC follow.
                for (int shift = 6 * (n - 2); shift >= 0; shift -= 6) {
                    out[p++] = (byte) (0x80 | ((cp >> shift) & 0x3F));
                }
            }
            if (n == 4) {
                i++;
            }
        }
        return p;
    }

    // A surrogate must be a high one followed by a low one.
    private static int codePointAt(String s, int i) {
        char c = s.charAt(i);
        if (!Character.isSurrogate(c)) {
            return c;
        }
        // A lone low surrogate, a high one at the end, or a high one not followed by a low one all
        // throw.
        if (!Character.isHighSurrogate(c) || i + 1 == s.length() || !Character.isLowSurrogate(s.charAt(i + 1))) {
            throw new UnpairedSurrogateException(i, s.length());
        }
        return Character.toCodePoint(c, s.charAt(i + 1));
    }
}
