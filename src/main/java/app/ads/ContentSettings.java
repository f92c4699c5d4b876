package app.ads;

public final class ContentSettings extends LiteMessage implements LiteMessageView {
    private static final ContentSettings DEFAULT_INSTANCE;
    private int bitField0;
    private int version;
    private int flags;

    static {
        ContentSettings contentSettings = new ContentSettings();
        DEFAULT_INSTANCE = contentSettings;
        LiteMessage.registerDefaultInstance(ContentSettings.class, contentSettings);
    }

    @Override
    public final Object dynamicMethod(LiteMessage message, int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ContentSettings();
            case 4:
                return new ContentSettingsBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ContentSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
