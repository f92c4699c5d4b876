/*
 * Message with two optional fields, an int filter id and a long timestamp, each with a has-bit in
 * bitField0_ (1 for the id, 2 for the timestamp). The static setters set the bit and then store
 * the value, so has* turns true only after a set or a merge that or-s the bits in. The getters
 * return 0 while a field is unset. The default instance is registered with GeneratedMessage when
 * the class loads.
 */
package app.measurement2;

public final class FilterTimestamp extends GeneratedMessage implements ProtoMarker {
    private static final FilterTimestamp DEFAULT_INSTANCE;
    private int bitField0_;
    private int filterId_;
    private long timestamp_;

    static {
        FilterTimestamp message = new FilterTimestamp();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(FilterTimestamp.class, message);
    }

    public final boolean hasTimestamp() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean hasFilterId() {
        return (this.bitField0_ & 1) != 0;
    }

    public final int getFilterId() {
        return this.filterId_;
    }

    public final long getTimestamp() {
        return this.timestamp_;
    }

    public static FilterTimestampBuilder newBuilder() {
        return (FilterTimestampBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static void setFilterId(FilterTimestamp message, int value) {
        message.bitField0_ |= 1;
        message.filterId_ = value;
    }

    public static void setTimestamp(FilterTimestamp message, long value) {
        message.bitField0_ |= 2;
        message.timestamp_ = value;
    }

    public static FilterTimestamp defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Switches on op - 1, so op 1 lands on case 0; op 2 and any unknown code return null.
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", "", ""};
                return new RawMessageInfo(defaultInstance(), "", objects);
            case 3:
                return new FilterTimestamp();
            case 4:
                return new FilterTimestampBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
