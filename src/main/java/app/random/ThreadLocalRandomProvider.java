/*
 * Supplies the calling thread's ThreadLocalRandom as this provider's Random, checking that it is
 * not null before returning it.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import validation.Validator;

public final class ThreadLocalRandomProvider extends RandomProvider {

    @Override
    public Random current() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Validator.checkNotNull("current()", current);
        return current;
    }
}
