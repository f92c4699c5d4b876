/*
 * Reverses ZigZag encoding, so 0, 1, 2, 3, 4 decode to 0, -1, 1, -2, 2.
 */
package app.measurement2;

public class ZigZag {
    public static long decodeLong(long n) {
        return ((-(n & 1)) ^ (n >>> 1));
    }

    public static int decodeInt(int n) {
        return ((-(n & 1)) ^ (n >>> 1));
    }
}
