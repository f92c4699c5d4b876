/*
 * Holds one named event reference, read through getName, with a default instance registered when
 * the class loads.
 */
package proto;

import app.measurement2.GeneratedMessage;
import app.measurement2.ProtoArrayList;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoList;
import app.measurement2.ProtoMarker;
import app.measurement2.ProtoMessageType;
import app.measurement2.RawMessageInfo;

public final class ConfigEventRef extends GeneratedMessage implements ProtoMarker {
    private static final ConfigEventRef DEFAULT_INSTANCE;
    private int bitField0_;
    private String name_ = "";

    static {
        // The default is registered in the static block, so it exists before any call to
        // getDefaultInstance or newBuilder.
        ConfigEventRef message = new ConfigEventRef();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(ConfigEventRef.class, message);
    }

    public static ConfigEventRef getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final String getName() {
        return name_;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op 1 gives byte 1, 3 a message info, 4 a new message, 5 a plain ProtoBuilder over the
        // default and 6 the default; other ops give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ConfigEventRef();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
