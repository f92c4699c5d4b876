/*
 * Message type carrying a name, version, description and nested slot settings. A single default
 * instance is created in the static initializer and registered with GeneratedMessage.
 * dynamicMethod then serves schema info, new instances, builders and that default on request.
 */
package app.ads;

import app.measurement2.GeneratedMessage;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoMarker;
import app.measurement2.RawMessageInfo;

public final class AdSlotConfig extends GeneratedMessage implements ProtoMarker {
    private static final AdSlotConfig DEFAULT_INSTANCE;
    private int bitField0;
    private String name = "";
    private int version;
    private String description = "";
    private SlotSettings settings;

    static {
        AdSlotConfig adSlotConfig = new AdSlotConfig();
        DEFAULT_INSTANCE = adSlotConfig;
        GeneratedMessage.registerDefaultInstance(AdSlotConfig.class, adSlotConfig);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op is shifted down by one, so op 1 returns byte 1, op 3 the message info, op 4 a new
        // instance, op 5 a builder and op 6 the default; op 2 and any other value return null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The field table includes SlotTypeVerifier.INSTANCE and is built on each call
                // against the shared default instance.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", SlotTypeVerifier.INSTANCE, "", "", ""});
            case 3:
                return new AdSlotConfig();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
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
