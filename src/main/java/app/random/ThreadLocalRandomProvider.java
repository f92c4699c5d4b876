package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import m6.aUM_2;

/**
 * Supplies the calling thread's ThreadLocalRandom, so the returned instance must not be shared
 * across threads.
 */
public final class ThreadLocalRandomProvider extends o6.aux_2 {

    @Override
    public Random cOP() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // Checks the instance before returning it, labelled "current()".
        aUM_2.AUZ("current()", current);
        return current;
    }
}
