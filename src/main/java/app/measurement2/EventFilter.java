/*
 * A message describing one event filter: an id, an event name, a list of ValueFilter parameter
 * filters and two boolean options. Scalar setters mark presence with a bit in bitField0_ that the
 * has-methods test; list mutators first swap an immutable list for a mutable copy and then edit it
 * in place. One default instance is registered when the class loads and also serves newBuilder.
 */
package app.measurement2;

import java.util.List;

public final class EventFilter extends GeneratedMessage implements ProtoMarker {
    private static final EventFilter DEFAULT_INSTANCE;
    /**
     * Presence bits: 0x1 filter id, 0x2 event name, 0x4 session scoped, 0x8 start timestamp use;
     * the list carries no bit.
     */
    private int bitField0_;
    private int filterId_;
    private String eventName_ = "";
    private ProtoList<ValueFilter> paramFilters_ = ProtoArrayList.EMPTY;
    private boolean sessionScoped_;
    private boolean usesStartTimestamp_;

    static {
        EventFilter message = new EventFilter();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EventFilter.class, message);
    }

    public static EventFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EventFilterBuilder newBuilder() {
        // The cast assumes newBuilderForType yields an EventFilterBuilder, the type dynamicMethod
        // creates for op 5.
        return (EventFilterBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getFilterId() {
        return filterId_;
    }

    public final boolean hasFilterId() {
        return (bitField0_ & 0x1) != 0;
    }

    public static void setFilterId(EventFilter message, int value) {
        message.bitField0_ |= 0x1;
        message.filterId_ = value;
    }

    public final String getEventName() {
        return eventName_;
    }

    public static void setEventName(EventFilter message, String value) {
        message.bitField0_ |= 0x2;
        message.eventName_ = value;
    }

    public final List<ValueFilter> getParamFiltersList() {
        return paramFilters_;
    }

    public final int getParamFiltersCount() {
        return paramFilters_.size();
    }

    public final ValueFilter getParamFilter(int i) {
        return (ValueFilter) paramFilters_.get(i);
    }

    private void ensureParamFiltersIsMutable() {
        // An immutable list, at first the shared empty one, is replaced by a mutable copy, so
        // edits go to this message's own list.
        if (!paramFilters_.isMutable()) {
            paramFilters_ = GeneratedMessage.mutableCopyWithCapacity(paramFilters_);
        }
    }

    public static void addParamFilter(EventFilter message, ValueFilter value) {
        message.ensureParamFiltersIsMutable();
        message.paramFilters_.add(value);
    }

    public static void setParamFilter(EventFilter message, int i, ValueFilter value) {
        message.ensureParamFiltersIsMutable();
        // Replaces the filter at index i; the list keeps its size.
        message.paramFilters_.set(i, value);
    }

    public final boolean getSessionScoped() {
        return sessionScoped_;
    }

    public final boolean hasSessionScoped() {
        return (bitField0_ & 0x4) != 0;
    }

    public static void setSessionScoped(EventFilter message, boolean value) {
        message.bitField0_ |= 0x4;
        message.sessionScoped_ = value;
    }

    public final boolean usesStartTimestamp() {
        return usesStartTimestamp_;
    }

    public static void setUsesStartTimestamp(EventFilter message, boolean value) {
        message.bitField0_ |= 0x8;
        message.usesStartTimestamp_ = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op minus one chooses the operation: op 1 gives the byte 1, op 3 layout info with no
        // objects, op 4 a new message, op 5 a builder, op 6 the default instance; other numbers
        // give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new EventFilter();
            case 4:
                return new EventFilterBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    /**
     * Same count as getParamFiltersCount under a second name.
     */
    public final int getParamFilterCount() {
        return getParamFiltersCount();
    }
}
