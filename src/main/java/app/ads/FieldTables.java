package app.ads;

import com.google.common.io.BaseEncoding;

/**
 * Tables and helpers for the Curve25519 ladder in x25519.X25519Util.
 */
public final class FieldTables {

    /**
     * The u-coordinates (little-endian, top bit clear) of the points of small order: 0, 1, the two
     * points of order 8, and p - 1, p, p + 1. Any of them makes the shared secret all zeros.
     */
    public static final byte[][] bannedPublicKeys = {
            new byte[32],
            fromHex("0100000000000000000000000000000000000000000000000000000000000000"),
            fromHex("e0eb7a7c3b41b8ae1656e3faf19fc46ada098deb9c32b1fd866205165f49b800"),
            fromHex("5f9c95bca3508c24b1d0b1559c83ef5b04445cc4581c8e86d8224eddd09f1157"),
            fromHex("ecffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f"),
            fromHex("edffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f"),
            fromHex("eeffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f")};

    private static byte[] fromHex(String hex) {
        // Throws IllegalArgumentException on upper-case digits or an odd-length string.
        return BaseEncoding.base16().lowerCase().decode(hex);
    }

    /** Swaps limbs 0..9 of a and b when bit is 1 and leaves them when it is 0, without branching. */
    public static void conditionalSwap(long[] a, long[] b, int bit) {
        // A bit of 1 gives an all-ones mask and 0 gives zero; any other value swaps only some
        // bits, so callers pass 0 or 1.
        long mask = -bit;
        // Only limbs 0 to 9 are touched; both arrays need at least 10.
        for (int i = 0; i < 10; ++i) {
            // diff is a[i] ^ b[i] when swapping and 0 otherwise; XORing it into both exchanges the
            // limbs or leaves them.
            long diff = (a[i] ^ b[i]) & mask;
            a[i] ^= diff;
            b[i] ^= diff;
        }
    }
}
