package app.measurement2;

public class ZigZag {
    public static long decodeLong(long j) {
        return ((-(j & 1)) ^ (j >>> 1));
    }

    public static int decodeInt(int i) {
        return ((-(i & 1)) ^ (i >>> 1));
    }
}
