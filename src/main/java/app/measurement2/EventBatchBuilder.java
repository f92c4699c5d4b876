/*
 * Mutable builder for a batch message of events and user properties, wrapping BundleMessage. Each
 * mutator first calls ensureMutable or copyOnWrite from the base builder, then passes
 * this.instance to a static BundleMessage method, so the write lands on the builder's current
 * instance. The getters read instance without either guard. Nested event and user-property
 * builders are built into messages before they are stored.
 */
package app.measurement2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventBatchBuilder extends ProtoBuilder implements ProtoMarker {
    public EventBatchBuilder() {
        super(BundleMessage.getDefaultInstance());
    }

    /**
     * The int argument is ignored; both constructors start from the same default instance.
     */
    public EventBatchBuilder(int ignored) {
        super(BundleMessage.getDefaultInstance());
    }

    public final void setTimeZoneOffsetMinutes(int minutes) {
        ensureMutable();
        BundleMessage.setTimeZoneOffsetMinutes((BundleMessage) this.instance, minutes);
    }

    public final void setRetryCount(int retryCount) {
        ensureMutable();
        BundleMessage.setRetryCounter((BundleMessage) this.instance, retryCount);
    }

    /**
     * Appends every element of events in one call instead of one add per event.
     */
    public final void addAllEvents(ArrayList events) {
        ensureMutable();
        BundleMessage.addAllEvents((BundleMessage) this.instance, events);
    }

    /**
     * Builds the given property builder and appends the resulting message.
     */
    public final void addUserProperty(UserPropertyBuilder builder) {
        ensureMutable();
        BundleMessage.addUserProperty((BundleMessage) this.instance, (UserProperty) builder.build());
    }

    public final String getAppStore() {
        return ((BundleMessage) this.instance).getAppStore();
    }

    /**
     * Replaces the event at index with the message built from builder, rather than inserting it.
     */
    public final void setEvent(int index, EventMessageBuilder builder) {
        ensureMutable();
        BundleMessage.setEvent((BundleMessage) this.instance, index, (EventMessage) builder.build());
    }

    public final void clearTimeZoneOffsetMinutes() {
        ensureMutable();
        BundleMessage.clearTimeZoneOffsetMinutes((BundleMessage) this.instance);
    }

    public final void clearRetryCounter() {
        ensureMutable();
        BundleMessage.clearRetryCounter((BundleMessage) this.instance);
    }

    public final void clearEvents() {
        ensureMutable();
        BundleMessage.clearEvents((BundleMessage) this.instance);
    }

    public final void addAllUserProperties(ArrayList items) {
        ensureMutable();
        BundleMessage.addAllUserProperties((BundleMessage) this.instance, items);
    }

    public final void setAppStore(String source) {
        ensureMutable();
        BundleMessage.setAppStore((BundleMessage) this.instance, source);
    }

    public final void setUploadTimestampMillis(long timestamp) {
        ensureMutable();
        BundleMessage.setUploadTimestampMillis((BundleMessage) this.instance, timestamp);
    }

    public final void clearAppStore() {
        ensureMutable();
        BundleMessage.clearAppStore((BundleMessage) this.instance);
    }

    public final void clearAppId() {
        ensureMutable();
        BundleMessage.clearAppId((BundleMessage) this.instance);
    }

    public final void clearUserProperties() {
        ensureMutable();
        BundleMessage.clearUserProperties((BundleMessage) this.instance);
    }

    /**
     * Goes through BundleMessage.clear, separate from the per-field clear methods around it.
     */
    public final void clear() {
        ensureMutable();
        BundleMessage.clear((BundleMessage) this.instance);
    }

    public final String getAppId() {
        return ((BundleMessage) this.instance).getAppId();
    }

    /**
     * Returns a read-only view, so callers change properties only through the add and clear
     * methods here.
     */
    public final List<UserProperty> getUserProperties() {
        return Collections.unmodifiableList(((BundleMessage) this.instance).getUserPropertiesList());
    }

    /**
     * Alias for addUserProperty, kept so both names share one code path.
     */
    public final void addItem(UserPropertyBuilder builder) {
        addUserProperty(builder);
    }

    /**
     * Alias for addAllUserProperties.
     */
    public final void addItems(ArrayList items) {
        addAllUserProperties(items);
    }

    /**
     * This method and the mutators below guard with copyOnWrite instead of ensureMutable, then
     * write to instance the same way.
     */
    public final void removeEvent(int index) {
        copyOnWrite();
        BundleMessage.removeEvent((BundleMessage) this.instance, index);
    }

    /**
     * Clears the audience memberships field; clearFilterState further down has the same effect.
     */
    public final void clearAudienceResults() {
        copyOnWrite();
        BundleMessage.clearAudienceMemberships((BundleMessage) this.instance);
    }

    public final void clearPreviousBundleStartTimestamp() {
        copyOnWrite();
        BundleMessage.clearPreviousBundleStartTimestampMillis((BundleMessage) this.instance);
    }

    public final void clearPreviousBundleEndTimestamp() {
        copyOnWrite();
        BundleMessage.clearPreviousBundleEndTimestampMillis((BundleMessage) this.instance);
    }

    /**
     * Stores the checksum as given; nothing here computes it from the batch contents.
     */
    public final void setChecksum(long checksum) {
        copyOnWrite();
        BundleMessage.setChecksum((BundleMessage) this.instance, checksum);
    }

    public final void clearResettableDeviceId() {
        copyOnWrite();
        BundleMessage.clearResettableDeviceId((BundleMessage) this.instance);
    }

    public final void clearLimitedAdTracking() {
        copyOnWrite();
        BundleMessage.clearLimitedAdTracking((BundleMessage) this.instance);
    }

    /**
     * Delegates to clearAudienceResults, so it clears audience memberships and no separate filter
     * field.
     */
    public final void clearFilterState() {
        clearAudienceResults();
    }

    public final void setSessionStitchingToken(String token) {
        copyOnWrite();
        BundleMessage.setSessionStitchingToken((BundleMessage) this.instance, token);
    }

    public final void clearSessionStitchingToken() {
        copyOnWrite();
        BundleMessage.clearSessionStitchingToken((BundleMessage) this.instance);
    }
}
