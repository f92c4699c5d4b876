/*
 * Message type with two int fields (version and flags) plus a bit field. One default instance is
 * built in the static initializer and registered with GeneratedMessage. dynamicMethod hands out
 * schema info, new instances, builders and that default.
 */
package app.ads;

import app.measurement2.GeneratedMessage;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoMarker;
import app.measurement2.RawMessageInfo;

public final class ContentSettings extends GeneratedMessage implements ProtoMarker {
    private static final ContentSettings DEFAULT_INSTANCE;
    private int bitField0;
    private int version;
    private int flags;

    static {
        ContentSettings contentSettings = new ContentSettings();
        DEFAULT_INSTANCE = contentSettings;
        GeneratedMessage.registerDefaultInstance(ContentSettings.class, contentSettings);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Subtracting one maps op 1 to byte 1, op 3 to message info, op 4 to a new instance, op 5
        // to a builder and op 6 to the default; op 2 and anything else yield null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ContentSettings();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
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
