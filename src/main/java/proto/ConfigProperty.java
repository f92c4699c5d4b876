/*
 * Holds one key-value pair of config, with a bit per field recording which one was set; static
 * setters fill a given message in place.
 */
package proto;

import app.measurement2.GeneratedMessage;
import app.measurement2.ProtoArrayList;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoList;
import app.measurement2.ProtoMarker;
import app.measurement2.ProtoMessageType;
import app.measurement2.RawMessageInfo;

public final class ConfigProperty extends GeneratedMessage implements ProtoMarker {
    private static final ConfigProperty DEFAULT_INSTANCE;
    /**
     * Bit 0x1 marks key_ as set and 0x2 marks value_, so a message with both set holds 0x3.
     */
    private int bitField0_;
    private String key_ = "";
    private String value_ = "";

    static {
        ConfigProperty message = new ConfigProperty();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(ConfigProperty.class, message);
    }

    public static ConfigProperty getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the generic ProtoBuilder, matching op 5 of dynamicMethod; no ConfigProperty-specific
     * builder type is involved.
     */
    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final String getKey() {
        return key_;
    }

    public final String getValue() {
        return value_;
    }

    public static void setKey(ConfigProperty message, String value) {
        message.bitField0_ |= 0x1;
        message.key_ = value;
    }

    public static void setValue(ConfigProperty message, String value) {
        message.bitField0_ |= 0x2;
        message.value_ = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Shifted by one: op 1 returns byte 1, 3 a message info, 4 a new message, 5 a builder and
        // 6 the default; anything else returns null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ConfigProperty();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
