package app.measurement2;

import java.util.List;

public final class EmptyInfo extends GeneratedMessage implements ProtoMarker {
    private static final EmptyInfo DEFAULT_INSTANCE;
    private ProtoList<RepeatedStringMessage> activity_ = ProtoArrayList.EMPTY;

    static {
        EmptyInfo message = new EmptyInfo();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EmptyInfo.class, message);
    }

    public static EmptyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final List<RepeatedStringMessage> getActivityList() {
        return activity_;
    }

    public final int getActivityCount() {
        return activity_.size();
    }

    @Override
    public final Object dynamicMethod(int op) {
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new EmptyInfo();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
