package app.ads;

public final class AdSlotConfig extends LiteMessage implements LiteMessageView {
    private static final AdSlotConfig DEFAULT_INSTANCE;
    private int bitField0;
    private String name = "";
    private int version;
    private String description = "";
    private SlotSettings settings;

    static {
        AdSlotConfig adSlotConfig = new AdSlotConfig();
        DEFAULT_INSTANCE = adSlotConfig;
        LiteMessage.registerDefaultInstance(AdSlotConfig.class, adSlotConfig);
    }

    @Override
    public final Object dynamicMethod(LiteMessage message, int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", SlotTypeVerifier.INSTANCE, "", "", ""});
            case 3:
                return new AdSlotConfig();
            case 4:
                return new GenericBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static AdSlotConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
