package util;

public final class Growth {
    /** Grows a capacity to {@code size * mul / div + add}. */
    public static int newCapacity(int size, int mul, int div, int add) {
        // The multiply comes before the divide, so size 10, mul 3, div 2, add 1 gives 30 / 2 + 1 =
        // 16.
        return size * mul / div + add;
    }
}
