package o6;

import java.util.Random;

// Base of providers that hand out a platform Random.
public abstract class aux_2 {

    // The Random to use on the calling thread.
    public abstract Random cOP();
}
