/*
 * Holds one script value as a message: a kind number, a string, number or boolean payload, a list
 * of nested values and a function name. Scalar fields have presence bits that the static setters
 * set. The nested list has no bit and grows through addValues. A single default instance is
 * registered in the static block, and newBuilder and ValueTypeBuilder both start from it.
 */
package app.measurement2;

import java.util.List;

public final class ValueType extends GeneratedMessage implements ProtoMarker {
    private static final ValueType DEFAULT_INSTANCE;
    /**
     * Presence bits: 0x1 kind, 0x2 string, 0x4 number, 0x8 boolean, 0x10 function name; kind and
     * function name have no has-method here.
     */
    private int bitField0_;
    private int kind_;
    private String stringValue_ = "";
    private double numberValue_;
    private boolean booleanValue_;
    /**
     * Starts as the shared empty list, which must not be changed in place.
     */
    private ProtoList<ValueType> values_ = ProtoArrayList.EMPTY;
    private String functionName_ = "";

    static {
        ValueType message = new ValueType();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(ValueType.class, message);
    }

    public static ValueType getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ValueTypeBuilder newBuilder() {
        // Asks the default instance for a builder and casts it; this relies on dynamicMethod op 5
        // returning a ValueTypeBuilder.
        return (ValueTypeBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getKind() {
        return kind_;
    }

    public final String getStringValue() {
        return stringValue_;
    }

    public final boolean hasStringValue() {
        return (bitField0_ & 0x2) != 0;
    }

    public final double getNumberValue() {
        return numberValue_;
    }

    public final boolean hasNumberValue() {
        return (bitField0_ & 0x4) != 0;
    }

    public final boolean getBooleanValue() {
        return booleanValue_;
    }

    public final boolean hasBooleanValue() {
        return (bitField0_ & 0x8) != 0;
    }

    /**
     * Returns the live list, not a copy, so later addValues calls show through it.
     */
    public final List<ValueType> getValuesList() {
        return values_;
    }

    public final String getFunctionName() {
        return functionName_;
    }

    public static ValueType getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static void setKind(ValueType message, int value) {
        message.bitField0_ |= 0x1;
        message.kind_ = value;
    }

    public static void setStringValue(ValueType message, String value) {
        message.bitField0_ |= 0x2;
        message.stringValue_ = value;
    }

    public static void setNumberValue(ValueType message, double value) {
        message.bitField0_ |= 0x4;
        message.numberValue_ = value;
    }

    public static void setBooleanValue(ValueType message, boolean value) {
        message.bitField0_ |= 0x8;
        message.booleanValue_ = value;
    }

    public static void addValues(ValueType message, ValueType value) {
        // Before the first add, the immutable shared list is swapped for a mutable copy, so adding
        // to one message never touches the empty list other messages share.
        if (!message.values_.isMutable()) {
            message.values_ = GeneratedMessage.mutableCopyWithCapacity(message.values_);
        }
        message.values_.add(value);
    }

    public static void setFunctionName(ValueType message, String value) {
        message.bitField0_ |= 0x10;
        message.functionName_ = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Dispatch on op: 1 gives byte 1, 3 message info with no field objects, 4 a new message, 5
        // a new builder, 6 the default; other ops give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ValueType();
            case 4:
                return new ValueTypeBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
