/*
 * Fills new arrays from one shared SecureRandom; a length of zero gives an empty array.
 */
package app.ads;

import java.security.SecureRandom;

public final class SecureRandomBytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
