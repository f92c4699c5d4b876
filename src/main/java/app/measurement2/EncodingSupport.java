/*
 * Holds a shared UTF-8 charset and an empty byte array, plus hash helpers that give the same
 * results as Boolean.hashCode and Long.hashCode.
 */
package app.measurement2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class EncodingSupport {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES = new byte[0];

    static {
        Charset.forName("US-ASCII");
        Charset.forName("ISO-8859-1");
        ByteBuffer.wrap(EMPTY_BYTES);
    }

    public static int hashBoolean(boolean value) {
        return value ? 1231 : 1237;
    }

    public static int hashLong(long value) {
        // XORs the high 32 bits into the low 32 bits before truncating.
        return (int) (value ^ (value >>> 32));
    }
}
