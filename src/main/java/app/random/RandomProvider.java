package app.random;

import java.util.Random;

// Base of providers that hand out a platform Random.
public abstract class RandomProvider {

    // The Random to use on the calling thread.
    public abstract Random current();
}
