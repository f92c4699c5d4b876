/*
 * Holds one value filter: an optional parameter name, an optional string filter or number filter,
 * and a complement flag. Which optional fields were set is tracked as bits in bitField0_. The
 * static setters write a field and set its bit, and the has-methods test that bit. The single
 * default instance is created and registered once in the static block, and the builder and unset
 * sub-message getters start from it.
 */
package app.measurement2;

public final class ValueFilter extends GeneratedMessage implements ProtoMarker {
    private static final ValueFilter DEFAULT_INSTANCE;
    /**
     * Presence bits: 1 string filter, 2 number filter, 4 complement, 8 param name; a field still
     * at its Java default reads as unset unless its bit is on.
     */
    private int bitField0_;
    private boolean complement_;
    private String paramName_ = "";
    private StringFilter stringFilter_;
    private NumberFilter numberFilter_;

    static {
        ValueFilter message = new ValueFilter();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(ValueFilter.class, message);
    }

    public final boolean getComplement() {
        return this.complement_;
    }

    public final boolean hasComplement() {
        return (this.bitField0_ & 4) != 0;
    }

    /**
     * Never returns null: an unset number filter reads as the NumberFilter default instance, and
     * getStringFilter does the same for StringFilter.
     */
    public final NumberFilter getNumberFilter() {
        NumberFilter numberFilter = this.numberFilter_;
        return numberFilter == null ? NumberFilter.getDefaultInstance() : numberFilter;
    }

    public final String getParamName() {
        return this.paramName_;
    }

    public final boolean hasParamName() {
        return (this.bitField0_ & 8) != 0;
    }

    public final StringFilter getStringFilter() {
        StringFilter stringFilter = this.stringFilter_;
        return stringFilter == null ? StringFilter.getDefaultInstance() : stringFilter;
    }

    public final boolean hasStringFilter() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasNumberFilter() {
        return (this.bitField0_ & 2) != 0;
    }

    public static ValueFilter defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each setter ORs in its bit before storing, so the has-method turns true even when the stored
     * value is empty or a default.
     */
    public static void setParamName(ValueFilter message, String value) {
        message.bitField0_ |= 8;
        message.paramName_ = value;
    }

    public static void setStringFilter(ValueFilter message, StringFilter value) {
        message.bitField0_ |= 1;
        message.stringFilter_ = value;
    }

    public static void setNumberFilter(ValueFilter message, NumberFilter value) {
        message.bitField0_ |= 2;
        message.numberFilter_ = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Dispatch on op: 1 gives byte 1, 3 the message info, 4 a new empty message, 5 a new
        // builder, 6 the shared default; 2 and any other op give null.
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", "", "", "", ""};
                return new RawMessageInfo(defaultInstance(), "", objects);
            case 3:
                return new ValueFilter();
            case 4:
                return new ValueFilterBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ValueFilter instance() {
        return DEFAULT_INSTANCE;
    }
}
