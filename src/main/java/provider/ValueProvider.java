package provider;

/** Takes a value and acts on it. */
public interface ValueProvider {
    /**
     * The target comes in as a plain Object, so implementations must cast it themselves.
     */
    void zza(Object target);
}
