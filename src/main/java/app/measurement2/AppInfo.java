package app.measurement2;

public final class AppInfo extends GeneratedMessage implements ProtoMarker {
    private int bitField0_;
    private int sourceType_;
    private boolean enabled_;
    private static final AppInfo DEFAULT_INSTANCE;
    private String packageName_ = "";
    private String appVersion_ = "";
    private String buildId_ = "";

    static {
        AppInfo appInfo = new AppInfo();
        DEFAULT_INSTANCE = appInfo;
        GeneratedMessage.registerDefaultInstance(AppInfo.class, appInfo);
    }

    /** Comparison type 1..5 (stored one lower). */
    public static void setComparisonType(AppInfo message, int value) {
        message.bitField0_ |= 1;
        message.sourceType_ = value - 1;
    }

    public static void setComparisonValue(AppInfo message, String value) {
        message.bitField0_ |= 4;
        message.packageName_ = value;
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte)1;
            case 1:
            default:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", BoolTagMapper.INSTANCE, "", "", "", ""});
            case 3:
                return new AppInfo();
            case 4:
                return new EmptyRequestBuilder();
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static AppInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AppInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasPackageName() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasAppVersion() {
        return (this.bitField0_ & 4) != 0;
    }

    public final String getPackageName() {
        return this.packageName_;
    }

    public final String getAppVersion() {
        return this.appVersion_;
    }

    public final int getSourceType() {
        int i = this.sourceType_;
        int i2 = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? 0 : 5 : 4 : 3 : 2 : 1;
        return i2 != 0 ? i2 : 1;
    }

    public final boolean hasBuildId() {
        return (this.bitField0_ & 16) != 0;
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final String getBuildId() {
        return this.buildId_;
    }

    public final boolean hasSourceType() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasEnabled() {
        return (this.bitField0_ & 2) != 0;
    }

}
