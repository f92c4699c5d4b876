package common;

// Class-init state read by DirectExecutor.
public class InitState {
    /**
     * A plain static field that starts at 0. Reads and writes have no locking.
     */
    public static int value;
}
