package app.measurement2;

public final class RepeatedStringMessage extends GeneratedMessage implements ProtoMarker {
    private static final RepeatedStringMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private ProtoList<ValueType> items_ = ProtoArrayList.EMPTY;
    private String title_ = "";

    static {
        RepeatedStringMessage message = new RepeatedStringMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(RepeatedStringMessage.class, message);
    }

    public final ProtoList getItems() {
        return this.items_;
    }

    public final String getTitle() {
        return this.title_;
    }

    public static RepeatedStringMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int op) {
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", "", "", ValueType.class};
                return new RawMessageInfo(defaultInstance(), "", objects);
            case 3:
                return new RepeatedStringMessage();
            case 4:
                return new RepeatedStringBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final String getName() {
        return getTitle();
    }
}
