package app.measurement2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process's flag source; replaced (under LOCK) when the application context changes.
 */
public final class FlagContext {
    public static final Object LOCK = new Object();
    /**
     * volatile, so readers that do not hold LOCK still see the newest source.
     */
    public static volatile FlagSource current;
    public static final AtomicInteger generation = new AtomicInteger();
}
