package app.measurement2;

public final class AppConfigMessage extends GeneratedMessage implements ProtoMarker {
    private static final AppConfigMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private boolean enabled_;
    private String label_ = "";
    private SubConfig detail_;
    private NumberFilter extras_;

    static {
        AppConfigMessage message = new AppConfigMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(AppConfigMessage.class, message);
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final boolean hasExtras() {
        return (this.bitField0_ & 4) != 0;
    }

    public final NumberFilter getExtras() {
        NumberFilter extras = this.extras_;
        return extras == null ? NumberFilter.getDefaultInstance() : extras;
    }

    public final String getLabel() {
        return this.label_;
    }

    public final boolean hasLabel() {
        return (this.bitField0_ & 8) != 0;
    }

    public final SubConfig getDetail() {
        SubConfig detail = this.detail_;
        return detail == null ? SubConfig.getDefaultInstance() : detail;
    }

    public final boolean hasDetail() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasEnabled() {
        return (this.bitField0_ & 2) != 0;
    }

    public static AppConfigMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setLabel(AppConfigMessage message, String str) {
        message.bitField0_ |= 8;
        message.label_ = str;
    }

    public static void setStringFilter(AppConfigMessage message, SubConfig value) {
        message.bitField0_ |= 1;
        message.detail_ = value;
    }

    public static void setNumberFilter(AppConfigMessage message, NumberFilter value) {
        message.bitField0_ |= 2;
        message.extras_ = value;
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", "", "", "", ""};
                return new RawMessageInfo(defaultInstance(), "", objects);
            case 3:
                return new AppConfigMessage();
            case 4:
                return new AppConfigMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static AppConfigMessage instance() {
        return DEFAULT_INSTANCE;
    }

    public final String getParamName() {
        return getLabel();
    }

    public static void setParamName(AppConfigMessage message, String str) {
        setLabel(message, str);
    }

    public final boolean hasNumberFilter() {
        return hasEnabled();
    }

    public final NumberFilter getNumberFilter() {
        return getExtras();
    }
}
