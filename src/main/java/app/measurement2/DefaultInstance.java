package app.measurement2;

/** A message type's default instance, which knows its layout. */
public interface DefaultInstance {
    /**
     * The layout describes the message type, not the field values of one message.
     */
    RawMessageInfo getInfo();
}
