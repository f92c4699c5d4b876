package app.measurement2;

public final class ClientInfo extends GeneratedMessage implements ProtoMarker {
    private static final ClientInfo DEFAULT_INSTANCE;
    private boolean active;
    private boolean enabled;
    private int bitField;
    private int count;
    private String name = "";

    public static ClientInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setBlacklisted(ClientInfo clientInfo, boolean value) {
        clientInfo.bitField |= 2;
        clientInfo.active = value;
    }

    public static void setSampleRate(ClientInfo clientInfo, int value) {
        clientInfo.bitField |= 8;
        clientInfo.count = value;
    }

    @Override
    public final Object dynamicMethod(int i) {
        int ordinal = i - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ClientInfoBuilder(0);
                }
                return new ClientInfo();
            }
            Object[] rawObjects = {"", "", "", "", ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", rawObjects);
        }
        return (byte) 1;
    }

    public static void setName(ClientInfo clientInfo, String name) {
        name.getClass();
        clientInfo.bitField |= 1;
        clientInfo.name = name;
    }

    public final boolean hasFlagTwo() {
        return (this.bitField & 2) != 0;
    }

    public final boolean hasFlagFour() {
        return (this.bitField & 4) != 0;
    }

    public final String getName() {
        return this.name;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean hasFlagEight() {
        return (this.bitField & 8) != 0;
    }

    public ClientInfo() {
    }

    static {
        ClientInfo instance = new ClientInfo();
        DEFAULT_INSTANCE = instance;
        GeneratedMessage.registerDefaultInstance(ClientInfo.class, instance);
    }

    public final boolean hasBlacklisted() {
        return hasFlagTwo();
    }

    public final boolean getBlacklisted() {
        return isActive();
    }

    public final boolean hasWhitelisted() {
        return hasFlagFour();
    }

    public final boolean getWhitelisted() {
        return isEnabled();
    }

    public final boolean hasSampleRate() {
        return hasFlagEight();
    }

    public final int getSampleRate() {
        return getCount();
    }
}
