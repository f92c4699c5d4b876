/*
 * A message for one user property: its set time, its name, and a value held as a string, an int64
 * or a double. Each value kind has a setter that raises its presence bit and a clear method that
 * drops the bit and restores the default. The helpers at the end route to specific ones:
 * clearValue clears the string, clearType the integer and clearValueType the double. Nothing here
 * keeps the value kinds exclusive, so setting one leaves the others as they were.
 */
package app.measurement2;

public final class UserProperty extends GeneratedMessage implements ProtoMarker {
    private static final UserProperty DEFAULT_INSTANCE;
    /**
     * Presence bits are 0x1 set time, 0x2 name, 0x4 string, 0x8 int64 and 0x10 double.
     */
    private int bitField0_;
    private long setTimestampMillis_;
    private String name_ = "";
    private String stringValue_ = "";
    private long intValue_;
    private double doubleValue_;

    static {
        UserProperty message = new UserProperty();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(UserProperty.class, message);
    }

    public static UserProperty getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UserPropertyBuilder newBuilder() {
        return (UserPropertyBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final long getSetTimestampMillis() {
        return setTimestampMillis_;
    }

    public final boolean hasSetTimestampMillis() {
        return (bitField0_ & 0x1) != 0;
    }

    public static void setSetTimestampMillis(UserProperty message, long value) {
        message.bitField0_ |= 0x1;
        message.setTimestampMillis_ = value;
    }

    public final String getName() {
        return name_;
    }

    public static void setName(UserProperty message, String value) {
        message.bitField0_ |= 0x2;
        message.name_ = value;
    }

    public final String getStringValue() {
        return stringValue_;
    }

    public static void setStringValue(UserProperty message, String value) {
        message.bitField0_ |= 0x4;
        message.stringValue_ = value;
    }

    public static void clearStringValue(UserProperty message) {
        // &= ~0x4 drops only this bit. Resetting the value to "" makes getStringValue read as it
        // does on a fresh message.
        message.bitField0_ &= ~0x4;
        message.stringValue_ = "";
    }

    public final long getIntValue() {
        return intValue_;
    }

    public final boolean hasIntValue() {
        return (bitField0_ & 0x8) != 0;
    }

    public static void setIntValue(UserProperty message, long value) {
        message.bitField0_ |= 0x8;
        message.intValue_ = value;
    }

    public static void clearIntValue(UserProperty message) {
        message.bitField0_ &= ~0x8;
        message.intValue_ = 0L;
    }

    public final double getDoubleValue() {
        return doubleValue_;
    }

    public final boolean hasDoubleValue() {
        return (bitField0_ & 0x10) != 0;
    }

    public static void setDoubleValue(UserProperty message, double value) {
        message.bitField0_ |= 0x10;
        message.doubleValue_ = value;
    }

    public static void clearDoubleValue(UserProperty message) {
        message.bitField0_ &= ~0x10;
        message.doubleValue_ = 0.0;
    }

    public static void setTimestamp(UserProperty message, long value) {
        // An alias of setSetTimestampMillis; it raises bit 0x1.
        setSetTimestampMillis(message, value);
    }

    public static void setLongValue(UserProperty message, long value) {
        // Writes the int64 field through setIntValue, raising bit 0x8.
        setIntValue(message, value);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op 4 gives a new empty instance, op 5 a UserPropertyBuilder, op 3 the layout and op 6
        // the default; other codes besides op 1 give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new UserProperty();
            case 4:
                return new UserPropertyBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static UserPropertyBuilder create() {
        // An alias of newBuilder; each call gives a new builder.
        return newBuilder();
    }

    public static void clearValue(UserProperty message) {
        // Clears only the string value; the int64 and double values and their bits stay as they
        // were.
        clearStringValue(message);
    }

    public static void clearType(UserProperty message) {
        clearIntValue(message);
    }

    public static void clearValueType(UserProperty message) {
        clearDoubleValue(message);
    }
}
