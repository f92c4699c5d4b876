package curve;

import java.util.Arrays;

/**
 * Arithmetic modulo p = 2^255 - 19 on ten signed limbs. Limb i holds 26 bits when i is even and 25
 * when i is odd, and starts at bit EXPAND_START[i] * 8 + EXPAND_SHIFT[i] (0, 26, 51, 77, ..., 230).
 * An unreduced product has 19 limbs; limb k of it starts at 255 + the start of limb k - 10.
 */
public final class Curve25519Field {

    // Byte offset and bit shift of each limb's first bit.
    public static final int[] EXPAND_START = {0, 3, 6, 9, 12, 16, 19, 22, 25, 28};
    public static final int[] EXPAND_SHIFT = {0, 2, 3, 5, 6, 0, 1, 3, 4, 6};
    // Indexed by limb & 1.
    public static final int[] MASK = {0x3ffffff, 0x1ffffff};

    /**
     * out = a + b limb by limb, with no carrying; out may be a or b.
     */
    public static void sum(long[] out, long[] a, long[] b) {
        for (int i = 0; i < 10; ++i) {
            out[i] = a[i] + b[i];
        }
    }

    /** out = a - b. */
    public static void sub(long[] out, long[] a, long[] b) {
        // No carrying, so limbs can go negative. carry floors them back into range later.
        for (int i = 0; i < 10; ++i) {
            out[i] = a[i] - b[i];
        }
    }

    /**
     * Writes the 19 limbs of a * b without reduction. Two odd limbs start half a bit late each, so
     * their product lands one bit above limb i + j and is doubled.
     */
    public static void product(long[] out, long[] a, long[] b) {
        // Clears only 19 limbs, so out needs at least 19.
        Arrays.fill(out, 0, 19, 0L);
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                // Reduced limbs are below 2^26, so each product is below 2^52. Doubled, that is
                // 2^53, and ten such terms sum to less than 2^57, which fits in a long.
                long term = a[i] * b[j];
                out[i + j] += (i & j & 1) == 1 ? 2 * term : term;
            }
        }
    }

    /** Folds limbs 10..18 into limbs 0..8, as 2^255 = 19 modulo p. */
    public static void reduceDegree(long[] t) {
        for (int k = 18; k >= 10; --k) {
            // With limbs below 2^57, 19 times a limb is below about 2^61.3, so the sum still fits
            // in a long.
            t[k - 10] += 19 * t[k];
        }
    }

    /**
     * Carries limbs 0..9 so each fits its width again; what leaves limb 9 is gathered in t[10] and
     * folded back into limb 0 times 19. Limb 1 may keep a small excess.
     */
    public static void reduceCoefficients(long[] t) {
        // t needs at least 11 slots, since t[10] collects the carry out of limb 9.
        t[10] = 0L;
        carry(t);
        t[0] += 19 * t[10];
        t[10] = 0L;
        // Adding 19 * t[10] can push limb 0 past 26 bits, so one more carry goes into limb 1.
        long c = t[0] >> 26;
        t[0] -= c << 26;
        t[1] += c;
    }

    // Floor carries from limb 0 up into t[10], leaving limbs 0..9 non-negative and in width.
    private static void carry(long[] t) {
        for (int i = 0; i < 10; ++i) {
            // 26 bits for even limbs, 25 for odd ones.
            int width = 26 - (i & 1);
            long c = t[i] >> width;
            t[i] -= c << width;
            // The carry out of limb 9 lands in t[i + 1] = t[10], so t needs 11 slots.
            t[i + 1] += c;
        }
    }

    /** out = a * b reduced; out may be a or b. */
    public static void mult(long[] out, long[] a, long[] b) {
        // Working in a fresh array is what allows out to alias a or b.
        long[] t = new long[19];
        product(t, a, b);
        reduceDegree(t);
        reduceCoefficients(t);
        System.arraycopy(t, 0, out, 0, 10);
    }

    public static void square(long[] out, long[] in) {
        mult(out, in, in);
    }

    /** The 32-byte little-endian form of the value modulo p, below p. */
    public static byte[] contract(long[] in) {
        // Copying leaves the input unchanged and adds the eleventh slot that carry writes to.
        long[] t = Arrays.copyOf(in, 11);
        t[10] = 0L;
        // Three rounds leave every limb in width and nothing above bit 254.
        for (int round = 0; round < 3; ++round) {
            carry(t);
            t[0] += 19 * t[10];
            t[10] = 0L;
        }
        // The value is now below 2^255; it is at least p exactly when adding 19 carries out of
        // bit 254, and then that sum without the carry is the value minus p.
        long[] minusP = Arrays.copyOf(t, 11);
        minusP[0] += 19;
        carry(minusP);
        // minusP[10] is 1 or 0, so mask is all ones or all zeros. The selection does not branch on
        // the value.
        long mask = -minusP[10];
        for (int i = 0; i < 10; ++i) {
            // Where mask is all ones, t takes minusP's limb; otherwise it keeps its own.
            t[i] ^= (t[i] ^ minusP[i]) & mask;
        }

        byte[] out = new byte[32];
        for (int i = 0; i < 10; ++i) {
            // A 26-bit limb plus a shift of at most 6 spans 32 bits, so four bytes always hold it.
            long shifted = t[i] << EXPAND_SHIFT[i];
            for (int k = 0; k < 4; ++k) {
                // |= because neighbouring limbs share their boundary byte. Limb 9 starts at byte
                // 28, so k up to 3 writes at most byte 31.
                out[EXPAND_START[i] + k] |= (byte) (shifted >> 8 * k);
            }
        }
        return out;
    }
}
