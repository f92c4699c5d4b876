/*
 * A message for one property filter: an id, a property name, a nested value filter and three
 * boolean flags. Each static setter first sets its own presence bit in bitField0_ and then stores
 * the value, and the has-methods test those bits. dynamicMethod answers the runtime's per-type
 * requests for a new instance, a builder, the layout and the default instance.
 */
package app.measurement2;

public final class PropertyFilter extends GeneratedMessage implements ProtoMarker {
    private static final PropertyFilter DEFAULT_INSTANCE;
    /**
     * Presence bits are 0x1 id, 0x2 name, 0x4 filter, 0x8 session-scoped, 0x10 dynamic and 0x20
     * sequence; only the id and session-scoped bits have has-methods.
     */
    private int bitField0_;
    private int filterId_;
    private String propertyName_ = "";
    private ValueFilter filter_;
    private boolean sessionScoped_;
    private boolean dynamic_;
    private boolean sequence_;

    static {
        PropertyFilter message = new PropertyFilter();
        DEFAULT_INSTANCE = message;
        // Registering the default instance under its class lets the runtime reach it by type.
        GeneratedMessage.registerDefaultInstance(PropertyFilter.class, message);
    }

    public static PropertyFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PropertyFilterBuilder newBuilder() {
        // The cast relies on the builder request of dynamicMethod returning a
        // PropertyFilterBuilder.
        return (PropertyFilterBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getFilterId() {
        return filterId_;
    }

    public final boolean hasFilterId() {
        return (bitField0_ & 0x1) != 0;
    }

    public static void setFilterId(PropertyFilter message, int value) {
        message.bitField0_ |= 0x1;
        message.filterId_ = value;
    }

    public final String getPropertyName() {
        return propertyName_;
    }

    public static void setPropertyName(PropertyFilter message, String value) {
        message.bitField0_ |= 0x2;
        message.propertyName_ = value;
    }

    public final ValueFilter getFilter() {
        // A null filter reads as the shared default, so this getter never returns null. Whether a
        // filter was set shows only in bit 0x4.
        return filter_ == null ? ValueFilter.defaultInstance() : filter_;
    }

    public static void setFilter(PropertyFilter message, ValueFilter value) {
        message.bitField0_ |= 0x4;
        message.filter_ = value;
    }

    public final boolean getSessionScoped() {
        return sessionScoped_;
    }

    public final boolean hasSessionScoped() {
        return (bitField0_ & 0x8) != 0;
    }

    public static void setSessionScoped(PropertyFilter message, boolean value) {
        message.bitField0_ |= 0x8;
        message.sessionScoped_ = value;
    }

    public final boolean isDynamic() {
        return dynamic_;
    }

    public static void setDynamic(PropertyFilter message, boolean value) {
        message.bitField0_ |= 0x10;
        message.dynamic_ = value;
    }

    public final boolean isSequence() {
        return sequence_;
    }

    public static void setSequence(PropertyFilter message, boolean value) {
        message.bitField0_ |= 0x20;
        message.sequence_ = value;
    }

    /**
     * An alias of getSessionScoped.
     */
    public final boolean isSessionScoped() {
        return getSessionScoped();
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Shifted request codes: op 1 gives byte 1, op 3 the layout, op 4 a new empty instance
        // (the one ProtoBuilder's constructor asks for), op 5 a new builder and op 6 the default.
        // Op 2 and any other value give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // RawMessageInfo numbers this class's instance fields in declaration order,
                // bitField0_ included. Reordering, adding or removing a field here therefore
                // changes the field numbers.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new PropertyFilter();
            case 4:
                return new PropertyFilterBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
