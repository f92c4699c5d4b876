package app.measurement2;

public final class EmptyMessage extends GeneratedMessage implements ProtoMarker {
    private static final EmptyMessage DEFAULT_INSTANCE;
    private int bitField0;
    private ProtoList<ValueType> items_ = ProtoArrayList.EMPTY;
    private EmptyInfo values_;

    static {
        EmptyMessage emptyMessage = new EmptyMessage();
        DEFAULT_INSTANCE = emptyMessage;
        GeneratedMessage.registerDefaultInstance(EmptyMessage.class, emptyMessage);
    }

    public static EmptyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ProtoList getItemsList() {
        return this.items_;
    }

    public final EmptyInfo getInfo() {
        EmptyInfo emptyInfo = this.values_;
        return emptyInfo == null ? EmptyInfo.getDefaultInstance() : emptyInfo;
    }

    public static void addItems(EmptyMessage message, ValueType value) {
        if (!message.items_.isMutable()) {
            message.items_ = GeneratedMessage.mutableCopyWithCapacity(message.items_);
        }
        message.items_.add(value);
    }

    // Dispatches the generic message operations by number.
    @Override
    public final Object dynamicMethod(int op) {
        Object[] objects;
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                objects = new Object[]{"", "", ValueType.class, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new EmptyMessage();
            case 4:
                return new EmptyMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final EmptyInfo getRuntimeProgram() {
        return getInfo();
    }
}
