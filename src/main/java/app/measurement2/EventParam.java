/*
 * A message for one event parameter: a name plus a string, 64-bit integer, double or float value,
 * or a nested list of further EventParams. Each scalar setter sets a presence bit in bitField0_,
 * and each clear method removes it and restores the default, so has-methods tell set from unset.
 * Several methods are aliases: getValue reads the string value, and the long accessors read the
 * integer value.
 */
package app.measurement2;

import java.util.List;

public final class EventParam extends GeneratedMessage implements ProtoMarker {
    private static final EventParam DEFAULT_INSTANCE;
    /**
     * Presence bits: 0x1 name, 0x2 string, 0x4 integer, 0x8 double, 0x10 float.
     */
    private int bitField0_;
    private String name_ = "";
    private String stringValue_ = "";
    private long intValue_;
    private double doubleValue_;
    private ProtoList<EventParam> listValue_ = ProtoArrayList.EMPTY;
    private float floatValue_;

    static {
        EventParam message = new EventParam();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EventParam.class, message);
    }

    public static EventParam getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EventParamBuilder newBuilder() {
        return (EventParamBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final String getName() {
        return name_;
    }

    public final boolean hasName() {
        return (bitField0_ & 0x1) != 0;
    }

    public static void setName(EventParam message, String value) {
        message.bitField0_ |= 0x1;
        message.name_ = value;
    }

    public final String getStringValue() {
        return stringValue_;
    }

    public final boolean hasStringValue() {
        return (bitField0_ & 0x2) != 0;
    }

    public static void setStringValue(EventParam message, String value) {
        message.bitField0_ |= 0x2;
        message.stringValue_ = value;
    }

    public static void clearStringValue(EventParam message) {
        // Clears only bit 0x2; with bits 0x7 set, 0x5 remains, so name and integer stay present.
        message.bitField0_ &= ~0x2;
        message.stringValue_ = "";
    }

    public final long getIntValue() {
        return intValue_;
    }

    public final boolean hasIntValue() {
        return (bitField0_ & 0x4) != 0;
    }

    public static void setIntValue(EventParam message, long value) {
        message.bitField0_ |= 0x4;
        message.intValue_ = value;
    }

    public static void clearIntValue(EventParam message) {
        message.bitField0_ &= ~0x4;
        // Resets to 0 as well as clearing bit 0x4, so hasIntValue turns false while getIntValue
        // reads 0.
        message.intValue_ = 0L;
    }

    public final double getDoubleValue() {
        return doubleValue_;
    }

    public final boolean hasDoubleValue() {
        return (bitField0_ & 0x8) != 0;
    }

    public static void setDoubleValue(EventParam message, double value) {
        message.bitField0_ |= 0x8;
        message.doubleValue_ = value;
    }

    public static void clearDoubleValue(EventParam message) {
        message.bitField0_ &= ~0x8;
        message.doubleValue_ = 0.0;
    }

    public final ProtoList<EventParam> getListValueList() {
        return listValue_;
    }

    public final int getListValueCount() {
        return listValue_.size();
    }

    private void ensureListValueIsMutable() {
        // An immutable list, such as the shared empty one after clearListValue, is replaced by a
        // mutable copy before any edit.
        if (!listValue_.isMutable()) {
            listValue_ = GeneratedMessage.mutableCopyWithCapacity(listValue_);
        }
    }

    public static void addListValue(EventParam message, EventParam value) {
        message.ensureListValueIsMutable();
        message.listValue_.add(value);
    }

    public static void addAllListValue(EventParam message, Iterable values) {
        message.ensureListValueIsMutable();
        ProtoMessageType.addAll(values, message.listValue_);
    }

    public static void clearListValue(EventParam message) {
        // Leaves the list shared and empty; the next add or addAll makes it mutable again.
        message.listValue_ = ProtoArrayList.EMPTY;
    }

    public final String getValue() {
        return getStringValue();
    }

    public static void addListItem(EventParam message, EventParam value) {
        addListValue(message, value);
    }

    public static void setListValue(EventParam message, Iterable values) {
        // Replaces the list: clearing first keeps values from being appended to old entries, so a
        // two-item list set to three values ends with just those three.
        clearListValue(message);
        addAllListValue(message, values);
    }

    public final boolean hasFloatValue() {
        return (bitField0_ & 0x10) != 0;
    }

    public final float getFloatValue() {
        return floatValue_;
    }

    public final boolean hasLongValue() {
        // The long and integer value are one field, so these mirror hasIntValue and getIntValue.
        return hasIntValue();
    }

    public final long getLongValue() {
        return getIntValue();
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op minus one chooses the operation: op 1 gives the byte 1, op 4 a new message, op 5 a
        // builder, op 6 the default instance; others give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new EventParam();
            case 4:
                return new EventParamBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
