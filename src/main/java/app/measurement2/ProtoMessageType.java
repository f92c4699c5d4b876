/*
 * Base for message types: it gets the serialized size by delegating to a given schema, and offers
 * a helper that appends every element of an iterable to a list.
 */
package app.measurement2;

import java.util.List;

public abstract class ProtoMessageType<M extends ProtoMessageType<M, B>, B extends AbstractMessageBuilder<M, B>> implements MessageLite {
    /**
     * Appends in iteration order and keeps what the list already holds.
     */
    public static void addAll(Iterable values, List list) {
        for (Object value : values) {
            list.add(value);
        }
    }

    public int getSerializedSize(Schema schema) {
        return schema.getSerializedSize(this);
    }
}
