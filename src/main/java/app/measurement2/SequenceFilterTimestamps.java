/*
 * A message pairing a filter index with a list of int64 timestamps. The list starts as the shared
 * frozen LongArrayList.EMPTY. The add path swaps in a copy before appending, so the shared default
 * is never written. hasFilterId and getFilterId are aliases of the index accessors, and
 * setTimestamps appends rather than replaces.
 */
package app.measurement2;

import java.util.List;

public final class SequenceFilterTimestamps extends GeneratedMessage implements ProtoMarker {
    private static final SequenceFilterTimestamps DEFAULT_INSTANCE;
    private int bitField0_;
    private int index_;
    /**
     * Declared as LongList, so RawMessageInfo treats it as a repeated int64 field, numbered 3
     * after bitField0_ and index_.
     */
    private LongList timestamps_ = LongArrayList.EMPTY;

    static {
        SequenceFilterTimestamps message = new SequenceFilterTimestamps();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(SequenceFilterTimestamps.class, message);
    }

    public static SequenceFilterTimestamps getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getIndex() {
        return index_;
    }

    public final boolean hasIndex() {
        return (bitField0_ & 0x1) != 0;
    }

    public static void setIndex(SequenceFilterTimestamps message, int value) {
        message.bitField0_ |= 0x1;
        message.index_ = value;
    }

    public final List<Long> getTimestampsList() {
        return timestamps_;
    }

    public final int getTimestampsCount() {
        return timestamps_.size();
    }

    public final long getTimestamp(int i) {
        // Unboxes the stored Long; an index out of range fails inside the list's get.
        return (Long) timestamps_.get(i);
    }

    private void ensureTimestampsIsMutable() {
        // Copies only while the current list reports itself frozen, so EMPTY and any other frozen
        // list are replaced before being touched.
        if (!timestamps_.isMutable()) {
            timestamps_ = (LongList) GeneratedMessage.mutableCopyWithCapacity(timestamps_);
        }
    }

    public static void addAllTimestamps(SequenceFilterTimestamps message, Iterable values) {
        message.ensureTimestampsIsMutable();
        // Existing timestamps are kept, and the new ones follow in iteration order.
        ProtoMessageType.addAll(values, message.timestamps_);
    }

    public final boolean hasFilterId() {
        return hasIndex();
    }

    public final int getFilterId() {
        return getIndex();
    }

    public static void setTimestamps(SequenceFilterTimestamps message, Iterable values) {
        // Appends rather than replaces: calling this twice with [5, 7] leaves [5, 7, 5, 7].
        addAllTimestamps(message, values);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op 4 gives a new empty instance, op 5 a plain ProtoBuilder, op 3 the layout and op 6 the
        // default; any other value gives null, except op 1, which gives byte 1.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SequenceFilterTimestamps();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
