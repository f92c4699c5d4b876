package app.ads;

import java.security.MessageDigest;

public final class ByteArrays {

    /** Compares in time that does not depend on where the arrays differ. */
    public static boolean equal(byte[] a, byte[] b) {
        // Arrays of different lengths always compare unequal.
        return MessageDigest.isEqual(a, b);
    }
}
