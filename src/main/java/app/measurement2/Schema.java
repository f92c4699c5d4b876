/*
 * The per-type operations the message runtime uses: parsing a byte range into an existing message,
 * merging, sizing, writing, hashing, equality, freezing and the initialized check.
 */
package app.measurement2;

/** Operations on messages of one type. */
public interface Schema {
    void parseFrom(Object message, byte[] data, int position, int limit, ExtensionRegistry extensionRegistry);

    boolean isInitialized(Object message);

    GeneratedMessage getDefaultInstanceForType();

    void mergeFrom(Object first, Object second);

    int getSerializedSize(Object message);

    void writeTo(Object message, Writer writer);

    int hashCodeOf(Object message);

    void makeImmutable(Object message);

    boolean equalsMessage(Object first, Object second);
}
