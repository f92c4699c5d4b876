package app.measurement2;

public final class EventValueMessage extends GeneratedMessage implements ProtoMarker {
    private static final EventValueMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int count_;
    private long timestamp_;

    static {
        EventValueMessage message = new EventValueMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EventValueMessage.class, message);
    }

    public final boolean hasTimestamp() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean hasCount() {
        return (this.bitField0_ & 1) != 0;
    }

    public final int getCount() {
        return this.count_;
    }

    public final long getTimestamp() {
        return this.timestamp_;
    }

    public static EventValueBuilder newBuilder() {
        return (EventValueBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static void setCount(EventValueMessage message, int value) {
        message.bitField0_ |= 1;
        message.count_ = value;
    }

    public static void setTimestamp(EventValueMessage message, long value) {
        message.bitField0_ |= 2;
        message.timestamp_ = value;
    }

    public static EventValueMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int op) {
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", "", ""};
                return new RawMessageInfo(defaultInstance(), "", objects);
            case 3:
                return new EventValueMessage();
            case 4:
                return new EventValueBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final boolean hasFilterId() {
        return hasCount();
    }

    public final int getFilterId() {
        return getCount();
    }

    public static void setIndex(EventValueMessage message, int value) {
        setCount(message, value);
    }

    public static void setDuration(EventValueMessage message, long value) {
        setTimestamp(message, value);
    }
}
