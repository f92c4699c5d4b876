package app.measurement2;

/** Reads and writes the unknown fields kept on a message. */
public interface UnknownFieldSchema {
    /**
     * Fields travel as Object; each implementation picks its own holder type.
     */
    Object getFromMessage(Object message);

    void setToMessage(Object message, Object fields);

    Object merge(Object first, Object second);

    int getSerializedSize(Object fields);

    void discardUnknownFields(Object message);

    void makeImmutable(Object message);
}
