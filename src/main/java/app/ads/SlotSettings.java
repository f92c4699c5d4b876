/*
 * A generated-style message with no fields, whose single default instance is registered with the
 * message runtime when the class loads.
 */
package app.ads;

import app.measurement2.GeneratedMessage;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoMarker;
import app.measurement2.RawMessageInfo;

public final class SlotSettings extends GeneratedMessage implements ProtoMarker {
    private static final SlotSettings DEFAULT_INSTANCE;

    static {
        SlotSettings slotSettings = new SlotSettings();
        DEFAULT_INSTANCE = slotSettings;
        GeneratedMessage.registerDefaultInstance(SlotSettings.class, slotSettings);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Subtracting one maps op 1 to a byte 1, op 3 to empty message info, op 4 to a new
        // message, op 5 to a builder and op 6 to the default instance; op 2 and any other op give
        // null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SlotSettings();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
