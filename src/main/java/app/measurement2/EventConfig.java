/*
 * A message describing one event's configuration: a name, blacklisted and whitelisted flags and a
 * sample rate. Each setter records presence with a bit in bitField and each has-method tests that
 * bit, so a default value still counts once set: setSampleRate(m, 0) makes hasSampleRate true. The
 * default instance is registered when the class loads.
 */
package app.measurement2;

public final class EventConfig extends GeneratedMessage implements ProtoMarker {
    private static final EventConfig DEFAULT_INSTANCE;
    private boolean blacklisted;
    private boolean whitelisted;
    /**
     * Presence bits: 1 for name, 2 blacklisted, 4 whitelisted, 8 sample rate.
     */
    private int bitField;
    private int sampleRate;
    private String name = "";

    public static EventConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setBlacklisted(EventConfig message, boolean value) {
        message.bitField |= 2;
        message.blacklisted = value;
    }

    public static void setSampleRate(EventConfig message, int value) {
        message.bitField |= 8;
        message.sampleRate = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        int ordinal = op - 1;
        // The nested tests act as a switch on op minus one: op 1 gives the byte 1, op 3 the layout
        // info, op 4 a new message, op 5 a builder, op 6 the default instance, and op 2 or any
        // other number null.
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new EventConfigBuilder(0);
                }
                return new EventConfig();
            }
            Object[] rawObjects = {"", "", "", "", ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", rawObjects);
        }
        return (byte) 1;
    }

    public static void setName(EventConfig message, String name) {
        // Calling getClass on a null name throws NullPointerException before the message changes.
        name.getClass();
        message.bitField |= 1;
        message.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public EventConfig() {
    }

    static {
        EventConfig instance = new EventConfig();
        DEFAULT_INSTANCE = instance;
        GeneratedMessage.registerDefaultInstance(EventConfig.class, instance);
    }

    public final boolean hasBlacklisted() {
        return (this.bitField & 2) != 0;
    }

    public final boolean getBlacklisted() {
        return this.blacklisted;
    }

    public final boolean hasWhitelisted() {
        return (this.bitField & 4) != 0;
    }

    public final boolean getWhitelisted() {
        return this.whitelisted;
    }

    public final boolean hasSampleRate() {
        return (this.bitField & 8) != 0;
    }

    public final int getSampleRate() {
        return this.sampleRate;
    }
}
