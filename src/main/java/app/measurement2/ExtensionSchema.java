package app.measurement2;

/** Access to the extensions of extendable messages. */
public interface ExtensionSchema {
    /**
     * Decided from the default instance, so the answer is per message type rather than per
     * message.
     */
    boolean hasExtensions(DefaultInstance defaultInstance);

    Object getExtensions(Object message);

    void makeImmutable(Object message);
}
