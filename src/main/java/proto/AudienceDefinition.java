/*
 * Holds one audience: an id whose presence is tracked by a bit, plus lists of event and property
 * filters. Readers return the fields as they are stored. The static setters and adders edit a
 * given message in place, and each first swaps an immutable list for a mutable copy before
 * writing. The default instance is built and registered when the class loads, and dynamicMethod
 * hands out new instances, builders and that default by operation number.
 */
package proto;

import app.measurement2.EventFilter;
import app.measurement2.GeneratedMessage;
import app.measurement2.PropertyFilter;
import app.measurement2.ProtoArrayList;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoList;
import app.measurement2.ProtoMarker;
import app.measurement2.ProtoMessageType;
import app.measurement2.RawMessageInfo;
import java.util.List;

public final class AudienceDefinition extends GeneratedMessage implements ProtoMarker {
    private static final AudienceDefinition DEFAULT_INSTANCE;
    /**
     * Bit 0x1 is set whenever setAudienceId runs, even with 0, so hasAudienceId tells an explicit
     * 0 from an id that was never set.
     */
    private int bitField0_;
    private int audienceId_;
    private ProtoList<EventFilter> eventFilter_ = ProtoArrayList.EMPTY;
    private ProtoList<PropertyFilter> propertyFilter_ = ProtoArrayList.EMPTY;

    static {
        AudienceDefinition message = new AudienceDefinition();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(AudienceDefinition.class, message);
    }

    public static AudienceDefinition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AudienceDefinitionBuilder newBuilder() {
        // The cast holds only when newBuilderForType yields an AudienceDefinitionBuilder, the type
        // dynamicMethod creates for op 5.
        return (AudienceDefinitionBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getAudienceId() {
        return audienceId_;
    }

    public final boolean hasAudienceId() {
        return (bitField0_ & 0x1) != 0;
    }

    /**
     * Returns the field itself; once a later add replaces an immutable list with a copy, a list
     * taken earlier no longer sees the new entries.
     */
    public final List<EventFilter> getEventFilterList() {
        return eventFilter_;
    }

    public final int getEventFilterCount() {
        return eventFilter_.size();
    }

    public final EventFilter getEventFilter(int i) {
        return (EventFilter) eventFilter_.get(i);
    }

    private void ensureEventFilterIsMutable() {
        // Every set and add runs this check first; when isMutable is false, the field is replaced
        // by the list mutableCopyWithCapacity returns, and the write goes to that list.
        if (!eventFilter_.isMutable()) {
            eventFilter_ = GeneratedMessage.mutableCopyWithCapacity(eventFilter_);
        }
    }

    public static void setEventFilter(AudienceDefinition message, int i, EventFilter value) {
        message.ensureEventFilterIsMutable();
        message.eventFilter_.set(i, value);
    }

    public final List<PropertyFilter> getPropertyFilterList() {
        return propertyFilter_;
    }

    public final int getPropertyFilterCount() {
        return propertyFilter_.size();
    }

    public final PropertyFilter getPropertyFilter(int i) {
        return (PropertyFilter) propertyFilter_.get(i);
    }

    private void ensurePropertyFilterIsMutable() {
        if (!propertyFilter_.isMutable()) {
            propertyFilter_ = GeneratedMessage.mutableCopyWithCapacity(propertyFilter_);
        }
    }

    public static void setPropertyFilter(AudienceDefinition message, int i, PropertyFilter value) {
        message.ensurePropertyFilterIsMutable();
        message.propertyFilter_.set(i, value);
    }

    public static void setAudienceId(AudienceDefinition message, int value) {
        message.bitField0_ |= 0x1;
        message.audienceId_ = value;
    }

    public static void addEventFilter(AudienceDefinition message, EventFilter value) {
        message.ensureEventFilterIsMutable();
        message.eventFilter_.add(value);
    }

    public static void addPropertyFilter(AudienceDefinition message, PropertyFilter value) {
        message.ensurePropertyFilterIsMutable();
        message.propertyFilter_.add(value);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Cases count from op - 1: op 1 gives byte 1, 3 a message info, 4 a new message, 5 a new
        // builder and 6 the default; op 2 and any other value give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new AudienceDefinition();
            case 4:
                return new AudienceDefinitionBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
