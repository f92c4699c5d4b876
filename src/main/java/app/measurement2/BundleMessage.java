/*
 * Holds one upload bundle as a message with singular fields, each tracked by a presence bit in
 * bitField0_, and repeated lists of events, user properties, audience memberships and redacted
 * field names. Reads go through instance getters and has* checks. Writes go through static setters
 * and clearers that take the target message: a setter sets the field's bit and stores the value,
 * and a clearer drops the bit and restores the default. Lists start as ProtoArrayList.EMPTY and
 * are swapped for a mutable list before their first change. Further static methods forward under
 * other names to those setters, and dynamicMethod hands out the default instance, fresh messages,
 * builders and message info by op code.
 */
package app.measurement2;

import java.lang.reflect.Field;
import java.util.List;

public final class BundleMessage extends GeneratedMessage implements ProtoMarker {
    /**
     * Built and registered once in the static initializer. clear copies its field values, and
     * getDefaultInstance, newBuilder and dynamicMethod return it or build from it, so any change
     * made to it through the static setters would also change what clear resets to.
     */
    private static final BundleMessage DEFAULT_INSTANCE;
    /**
     * Presence bits follow the declaration order of the singular fields, with list fields skipped
     * and the mask doubling each time: 0x1 protocolVersion_, 0x2 uploadTimestampMillis_, 0x40
     * platform_, 0x800 appStore_, up to 0x800000000L checksum_. It is a long because the top bits
     * (33 to 35) do not fit in an int. A set bit means the field was set explicitly, even to 0,
     * false or "".
     */
    private long bitField0_;
    private int protocolVersion_;
    /**
     * Starts as the shared empty list. ensureEventsIsMutable replaces it before any add, set or
     * remove, and clearEvents points it back at the shared list.
     */
    private ProtoList<EventMessage> events_ = ProtoArrayList.EMPTY;
    private ProtoList<UserProperty> userProperties_ = ProtoArrayList.EMPTY;
    private ProtoList<AudienceMembership> audienceMemberships_ = ProtoArrayList.EMPTY;
    private long uploadTimestampMillis_;
    private long startTimestampMillis_;
    private long endTimestampMillis_;
    private long previousBundleStartTimestampMillis_;
    private long previousBundleEndTimestampMillis_;
    /**
     * String fields start as "" rather than null, so a getter returns "" for an unset field. Where
     * a has* method exists, it tells unset apart from a value explicitly set to "".
     */
    private String platform_ = "";
    private String osVersion_ = "";
    private String deviceModel_ = "";
    private String userDefaultLanguage_ = "";
    private int timeZoneOffsetMinutes_;
    private String appStore_ = "";
    private String appId_ = "";
    private String appVersion_ = "";
    private long gmpVersion_;
    private long uploadingGmpVersion_;
    private String appInstanceId_ = "";
    private String resettableDeviceId_ = "";
    private boolean limitedAdTracking_;
    private int bundleSequentialIndex_;
    private String gmpAppId_ = "";
    private String firebaseInstanceId_ = "";
    private long devCertHash_;
    private int appVersionMajor_;
    private long configVersion_;
    private String healthMonitor_ = "";
    private String admobAppId_ = "";
    private long dynamiteVersion_;
    private int retryCounter_;
    private boolean serviceUpload_;
    private String sessionStitchingToken_ = "";
    private String consentSignals_ = "";
    private long dsId_;
    private boolean gaiaCollectionEnabled_;
    private ProtoList<String> redactedFields_ = ProtoArrayList.EMPTY;
    private String enhancedUserId_ = "";
    private long checksum_;

    static {
        // The instance keeps every initializer default with bitField0_ at zero. It is assigned to
        // DEFAULT_INSTANCE before it is registered against BundleMessage.class.
        BundleMessage message = new BundleMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(BundleMessage.class, message);
    }

    public static BundleMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EventBatchBuilder newBuilder() {
        // The cast assumes the builder type is EventBatchBuilder, which is what dynamicMethod
        // creates for op 5.
        return (EventBatchBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getProtocolVersion() {
        return protocolVersion_;
    }

    public final boolean hasProtocolVersion() {
        // Tests bit 0x1 only. A version explicitly set to 0 reports true, while an unset one
        // reports false, even though getProtocolVersion returns 0 in both cases.
        return (bitField0_ & 0x1L) != 0;
    }

    /**
     * Setters are static and change the given message in place. Each one ORs in the field's bit
     * first and then stores the value as passed.
     */
    public static void setProtocolVersion(BundleMessage message, int value) {
        message.bitField0_ |= 0x1L;
        message.protocolVersion_ = value;
    }

    /**
     * Returns the field itself, not a copy. If a later change finds this list immutable,
     * ensureEventsIsMutable swaps in another list, and a reference taken earlier does not see the
     * change.
     */
    public final List<EventMessage> getEventsList() {
        return events_;
    }

    public final int getEventsCount() {
        return events_.size();
    }

    /**
     * The index goes straight to the list's get, and the result is cast to EventMessage.
     */
    public final EventMessage getEvent(int i) {
        return (EventMessage) events_.get(i);
    }

    /**
     * When isMutable() reports false, as for the initial shared empty list, the field is replaced
     * by the list from mutableCopyWithCapacity. The change that follows then lands on that list.
     */
    private void ensureEventsIsMutable() {
        if (!events_.isMutable()) {
            events_ = GeneratedMessage.mutableCopyWithCapacity(events_);
        }
    }

    public static void addEvent(BundleMessage message, EventMessage value) {
        message.ensureEventsIsMutable();
        message.events_.add(value);
    }

    /**
     * Makes the list mutable first, then lets ProtoMessageType.addAll append every element of the
     * raw Iterable. The element type is not checked here.
     */
    public static void addAllEvents(BundleMessage message, Iterable values) {
        message.ensureEventsIsMutable();
        ProtoMessageType.addAll(values, message.events_);
    }

    public static void setEvent(BundleMessage message, int i, EventMessage value) {
        message.ensureEventsIsMutable();
        message.events_.set(i, value);
    }

    public static void removeEvent(BundleMessage message, int i) {
        message.ensureEventsIsMutable();
        message.events_.remove(i);
    }

    /**
     * Replaces the reference instead of emptying the list in place, so a list returned earlier by
     * getEventsList keeps its elements. Lists have no presence bit, so bitField0_ is not touched.
     */
    public static void clearEvents(BundleMessage message) {
        message.events_ = ProtoArrayList.EMPTY;
    }

    public final List<UserProperty> getUserPropertiesList() {
        return userProperties_;
    }

    public final int getUserPropertiesCount() {
        return userProperties_.size();
    }

    public final UserProperty getUserProperty(int i) {
        return (UserProperty) userProperties_.get(i);
    }

    /**
     * Uses the same copy-before-change rule as the events list. The user property add, set and
     * remove methods below all call it before touching userProperties_.
     */
    private void ensureUserPropertiesIsMutable() {
        if (!userProperties_.isMutable()) {
            userProperties_ = GeneratedMessage.mutableCopyWithCapacity(userProperties_);
        }
    }

    public static void addUserProperty(BundleMessage message, UserProperty value) {
        message.ensureUserPropertiesIsMutable();
        message.userProperties_.add(value);
    }

    public static void addAllUserProperties(BundleMessage message, Iterable values) {
        message.ensureUserPropertiesIsMutable();
        ProtoMessageType.addAll(values, message.userProperties_);
    }

    public static void setUserProperty(BundleMessage message, int i, UserProperty value) {
        message.ensureUserPropertiesIsMutable();
        message.userProperties_.set(i, value);
    }

    public static void removeUserProperty(BundleMessage message, int i) {
        message.ensureUserPropertiesIsMutable();
        message.userProperties_.remove(i);
    }

    public static void clearUserProperties(BundleMessage message) {
        message.userProperties_ = ProtoArrayList.EMPTY;
    }

    public final List<AudienceMembership> getAudienceMembershipsList() {
        return audienceMemberships_;
    }

    /**
     * Audience memberships support only bulk add and clear here. The list is made mutable only
     * when addAllAudienceMemberships runs.
     */
    private void ensureAudienceMembershipsIsMutable() {
        if (!audienceMemberships_.isMutable()) {
            audienceMemberships_ = GeneratedMessage.mutableCopyWithCapacity(audienceMemberships_);
        }
    }

    public static void addAllAudienceMemberships(BundleMessage message, Iterable values) {
        message.ensureAudienceMembershipsIsMutable();
        ProtoMessageType.addAll(values, message.audienceMemberships_);
    }

    public static void clearAudienceMemberships(BundleMessage message) {
        message.audienceMemberships_ = ProtoArrayList.EMPTY;
    }

    public final long getUploadTimestampMillis() {
        return uploadTimestampMillis_;
    }

    public final boolean hasUploadTimestampMillis() {
        return (bitField0_ & 0x2L) != 0;
    }

    public static void setUploadTimestampMillis(BundleMessage message, long value) {
        message.bitField0_ |= 0x2L;
        message.uploadTimestampMillis_ = value;
    }

    /**
     * Drops bit 0x2 and restores 0L, so hasUploadTimestampMillis becomes false and the getter
     * matches the default instance again.
     */
    public static void clearUploadTimestampMillis(BundleMessage message) {
        message.bitField0_ &= ~0x2L;
        message.uploadTimestampMillis_ = 0L;
    }

    public final long getStartTimestampMillis() {
        return startTimestampMillis_;
    }

    /**
     * Bit 0x4 is also what hasStartTimestamp reports, since that alias forwards here.
     */
    public final boolean hasStartTimestampMillis() {
        return (bitField0_ & 0x4L) != 0;
    }

    public static void setStartTimestampMillis(BundleMessage message, long value) {
        message.bitField0_ |= 0x4L;
        message.startTimestampMillis_ = value;
    }

    public final long getEndTimestampMillis() {
        return endTimestampMillis_;
    }

    public final boolean hasEndTimestampMillis() {
        return (bitField0_ & 0x8L) != 0;
    }

    public static void setEndTimestampMillis(BundleMessage message, long value) {
        message.bitField0_ |= 0x8L;
        message.endTimestampMillis_ = value;
    }

    public final long getPreviousBundleStartTimestampMillis() {
        return previousBundleStartTimestampMillis_;
    }

    public final boolean hasPreviousBundleStartTimestampMillis() {
        return (bitField0_ & 0x10L) != 0;
    }

    public static void setPreviousBundleStartTimestampMillis(BundleMessage message, long value) {
        message.bitField0_ |= 0x10L;
        message.previousBundleStartTimestampMillis_ = value;
    }

    /**
     * Clearers follow one pattern: AND with the inverted mask, e.g. ~0x10L, to drop one bit and
     * keep all others, then reset the value to its initializer default.
     */
    public static void clearPreviousBundleStartTimestampMillis(BundleMessage message) {
        message.bitField0_ &= ~0x10L;
        message.previousBundleStartTimestampMillis_ = 0L;
    }

    public final long getPreviousBundleEndTimestampMillis() {
        return previousBundleEndTimestampMillis_;
    }

    public final boolean hasPreviousBundleEndTimestampMillis() {
        return (bitField0_ & 0x20L) != 0;
    }

    public static void setPreviousBundleEndTimestampMillis(BundleMessage message, long value) {
        message.bitField0_ |= 0x20L;
        message.previousBundleEndTimestampMillis_ = value;
    }

    public static void clearPreviousBundleEndTimestampMillis(BundleMessage message) {
        message.bitField0_ &= ~0x20L;
        message.previousBundleEndTimestampMillis_ = 0L;
    }

    public final String getPlatform() {
        return platform_;
    }

    public final String getOsVersion() {
        return osVersion_;
    }

    /**
     * Sets bit 0x80, the slot after platform_ (0x40) in declaration order.
     */
    public static void setOsVersion(BundleMessage message, String value) {
        message.bitField0_ |= 0x80L;
        message.osVersion_ = value;
    }

    public static void clearOsVersion(BundleMessage message) {
        message.bitField0_ &= ~0x80L;
        message.osVersion_ = "";
    }

    public final String getDeviceModel() {
        return deviceModel_;
    }

    public static void setDeviceModel(BundleMessage message, String value) {
        message.bitField0_ |= 0x100L;
        message.deviceModel_ = value;
    }

    public static void clearDeviceModel(BundleMessage message) {
        message.bitField0_ &= ~0x100L;
        message.deviceModel_ = "";
    }

    public final String getUserDefaultLanguage() {
        return userDefaultLanguage_;
    }

    public final int getTimeZoneOffsetMinutes() {
        return timeZoneOffsetMinutes_;
    }

    /**
     * Bit 0x400 is set by setTimeZoneOffsetMinutes and by setAppVersionCode, which forwards to it.
     */
    public final boolean hasTimeZoneOffsetMinutes() {
        return (bitField0_ & 0x400L) != 0;
    }

    public static void setTimeZoneOffsetMinutes(BundleMessage message, int value) {
        message.bitField0_ |= 0x400L;
        message.timeZoneOffsetMinutes_ = value;
    }

    public static void clearTimeZoneOffsetMinutes(BundleMessage message) {
        message.bitField0_ &= ~0x400L;
        message.timeZoneOffsetMinutes_ = 0;
    }

    public final String getAppStore() {
        return appStore_;
    }

    public static void setAppStore(BundleMessage message, String value) {
        message.bitField0_ |= 0x800L;
        message.appStore_ = value;
    }

    public static void clearAppStore(BundleMessage message) {
        message.bitField0_ &= ~0x800L;
        message.appStore_ = "";
    }

    public final String getAppId() {
        return appId_;
    }

    public static void setAppId(BundleMessage message, String value) {
        message.bitField0_ |= 0x1000L;
        message.appId_ = value;
    }

    public static void clearAppId(BundleMessage message) {
        message.bitField0_ &= ~0x1000L;
        message.appId_ = "";
    }

    public final String getAppVersion() {
        return appVersion_;
    }

    /**
     * gmpVersion_ (bit 0x4000) and uploadingGmpVersion_ (bit 0x8000) are separate fields. The
     * two-argument setGmpVersion and setTimestamp write the first; the one-argument setGmpVersion
     * writes the second.
     */
    public final long getGmpVersion() {
        return gmpVersion_;
    }

    public final boolean hasGmpVersion() {
        return (bitField0_ & 0x4000L) != 0;
    }

    public static void setGmpVersion(BundleMessage message, long value) {
        message.bitField0_ |= 0x4000L;
        message.gmpVersion_ = value;
    }

    public final long getUploadingGmpVersion() {
        return uploadingGmpVersion_;
    }

    /**
     * Bit 0x8000 is set only by the one-argument setGmpVersion near the end of the class.
     */
    public final boolean hasUploadingGmpVersion() {
        return (bitField0_ & 0x8000L) != 0;
    }

    public final String getAppInstanceId() {
        return appInstanceId_;
    }

    public static void setAppInstanceId(BundleMessage message, String value) {
        message.bitField0_ |= 0x10000L;
        message.appInstanceId_ = value;
    }

    public static void clearAppInstanceId(BundleMessage message) {
        message.bitField0_ &= ~0x10000L;
        message.appInstanceId_ = "";
    }

    public final String getResettableDeviceId() {
        return resettableDeviceId_;
    }

    /**
     * Drops bit 0x20000, which setResettableDeviceId and setAdIdValue set.
     */
    public static void clearResettableDeviceId(BundleMessage message) {
        message.bitField0_ &= ~0x20000L;
        message.resettableDeviceId_ = "";
    }

    public final boolean getLimitedAdTracking() {
        return limitedAdTracking_;
    }

    public final boolean hasLimitedAdTracking() {
        return (bitField0_ & 0x40000L) != 0;
    }

    /**
     * Resets to false and drops bit 0x40000, so hasLimitedAdTracking tells an explicit false apart
     * from unset.
     */
    public static void clearLimitedAdTracking(BundleMessage message) {
        message.bitField0_ &= ~0x40000L;
        message.limitedAdTracking_ = false;
    }

    public final int getBundleSequentialIndex() {
        return bundleSequentialIndex_;
    }

    /**
     * Bit 0x80000 is set by setBundleSequentialIndex and by the setBundleIndex alias.
     */
    public final boolean hasBundleSequentialIndex() {
        return (bitField0_ & 0x80000L) != 0;
    }

    public static void setBundleSequentialIndex(BundleMessage message, int value) {
        message.bitField0_ |= 0x80000L;
        message.bundleSequentialIndex_ = value;
    }

    public final String getGmpAppId() {
        return gmpAppId_;
    }

    public final String getFirebaseInstanceId() {
        return firebaseInstanceId_;
    }

    public final long getDevCertHash() {
        return devCertHash_;
    }

    /**
     * Bit 0x400000 is set by setDevCertHash and by setConsentTimestamp, which forwards to it.
     */
    public final boolean hasDevCertHash() {
        return (bitField0_ & 0x400000L) != 0;
    }

    public final int getAppVersionMajor() {
        return appVersionMajor_;
    }

    public final boolean hasAppVersionMajor() {
        return (bitField0_ & 0x800000L) != 0;
    }

    public final long getConfigVersion() {
        return configVersion_;
    }

    public final boolean hasConfigVersion() {
        return (bitField0_ & 0x1000000L) != 0;
    }

    public static void setConfigVersion(BundleMessage message, long value) {
        message.bitField0_ |= 0x1000000L;
        message.configVersion_ = value;
    }

    public final String getHealthMonitor() {
        return healthMonitor_;
    }

    public final String getAdmobAppId() {
        return admobAppId_;
    }

    public final long getDynamiteVersion() {
        return dynamiteVersion_;
    }

    public final boolean hasDynamiteVersion() {
        return (bitField0_ & 0x8000000L) != 0;
    }

    public final int getRetryCounter() {
        return retryCounter_;
    }

    public final boolean hasRetryCounter() {
        return (bitField0_ & 0x10000000L) != 0;
    }

    /**
     * retryCounter_ uses bit 0x10000000. getRetryCount and hasRetryCount read it through aliases.
     */
    public static void setRetryCounter(BundleMessage message, int value) {
        message.bitField0_ |= 0x10000000L;
        message.retryCounter_ = value;
    }

    public static void clearRetryCounter(BundleMessage message) {
        message.bitField0_ &= ~0x10000000L;
        message.retryCounter_ = 0;
    }

    public final boolean getServiceUpload() {
        return serviceUpload_;
    }

    public final boolean hasServiceUpload() {
        return (bitField0_ & 0x20000000L) != 0;
    }

    public static void setServiceUpload(BundleMessage message, boolean value) {
        message.bitField0_ |= 0x20000000L;
        message.serviceUpload_ = value;
    }

    public final String getSessionStitchingToken() {
        return sessionStitchingToken_;
    }

    public final boolean hasSessionStitchingToken() {
        return (bitField0_ & 0x40000000L) != 0;
    }

    public final String getConsentSignals() {
        return consentSignals_;
    }

    /**
     * Bit 31 is written 0x80000000L. The L keeps the mask a positive long; the int literal
     * 0x80000000 is negative and would widen to a mask that also sets the upper 32 bits.
     */
    public final boolean hasConsentSignals() {
        return (bitField0_ & 0x80000000L) != 0;
    }

    public final long getDsId() {
        return dsId_;
    }

    public final boolean getGaiaCollectionEnabled() {
        return gaiaCollectionEnabled_;
    }

    public static void clearGaiaCollectionEnabled(BundleMessage message) {
        // ~0x200000000L clears bit 33 only and leaves every other presence bit as it was.
        message.bitField0_ &= ~0x200000000L;
        message.gaiaCollectionEnabled_ = false;
    }

    public final List<String> getRedactedFieldsList() {
        return redactedFields_;
    }

    private void ensureRedactedFieldsIsMutable() {
        if (!redactedFields_.isMutable()) {
            redactedFields_ = GeneratedMessage.mutableCopyWithCapacity(redactedFields_);
        }
    }

    /**
     * Redacted field names use the same copy-before-change rule as the other lists, through
     * ensureRedactedFieldsIsMutable.
     */
    public static void addAllRedactedFields(BundleMessage message, Iterable values) {
        message.ensureRedactedFieldsIsMutable();
        ProtoMessageType.addAll(values, message.redactedFields_);
    }

    public final String getEnhancedUserId() {
        return enhancedUserId_;
    }

    public static void clearEnhancedUserId(BundleMessage message) {
        message.bitField0_ &= ~0x400000000L;
        message.enhancedUserId_ = "";
    }

    public final long getChecksum() {
        return checksum_;
    }

    public static void setChecksum(BundleMessage message, long value) {
        // 0x800000000L is bit 35, the highest presence bit used in bitField0_.
        message.bitField0_ |= 0x800000000L;
        message.checksum_ = value;
    }

    /**
     * From here on, short names forward to the accessors above and add no behavior of their own:
     * user property count, start and end timestamps, and retry counter.
     */
    public final int getUserPropertyCount() {
        return getUserPropertiesCount();
    }

    public final boolean hasStartTimestamp() {
        return hasStartTimestampMillis();
    }

    public final long getStartTimestamp() {
        return getStartTimestampMillis();
    }

    public final boolean hasEndTimestamp() {
        return hasEndTimestampMillis();
    }

    public final long getEndTimestamp() {
        return getEndTimestampMillis();
    }

    public final boolean hasRetryCount() {
        return hasRetryCounter();
    }

    public final int getRetryCount() {
        return getRetryCounter();
    }

    public final String getAdvertisingId() {
        // Returns resettableDeviceId_, the field set by setResettableDeviceId or setAdIdValue.
        return getResettableDeviceId();
    }

    public static void setStartTimestamp(BundleMessage message, long value) {
        // The timestamp setters in this group each forward to their *Millis counterpart and so set
        // the same presence bits (0x4, 0x8, 0x10, 0x20, 0x2).
        setStartTimestampMillis(message, value);
    }

    public static void setEndTimestamp(BundleMessage message, long value) {
        setEndTimestampMillis(message, value);
    }

    public static void setPreviousBundleStartTimestamp(BundleMessage message, long value) {
        setPreviousBundleStartTimestampMillis(message, value);
    }

    public static void setPreviousBundleEndTimestamp(BundleMessage message, long value) {
        setPreviousBundleEndTimestampMillis(message, value);
    }

    public static void setUploadTimestamp(BundleMessage message, long value) {
        setUploadTimestampMillis(message, value);
    }

    public static void setUploadFlag(BundleMessage message, boolean value) {
        // Stores the given value. The one-argument overload further down always stores true.
        setServiceUpload(message, value);
    }

    public static void setBundleIndex(BundleMessage message, int value) {
        setBundleSequentialIndex(message, value);
    }

    public static void addAllAudienceResults(BundleMessage message, Iterable values) {
        // Forwards to addAllAudienceMemberships, so the same mutable-list swap applies.
        addAllAudienceMemberships(message, values);
    }

    public static void clearGaiaCollection(BundleMessage message) {
        clearGaiaCollectionEnabled(message);
    }

    /** Resets every field. */
    public static void clear(BundleMessage message) {
        // Resets by reflection. Each field listed in messageInfo().fields takes the value the
        // default instance holds, so the fields that get reset depend on that list. List fields
        // end up referring to the default instance's list objects.
        for (Field field : message.messageInfo().fields) {
            try {
                // Field.set and Field.get throw the checked IllegalAccessException for a field
                // that is not accessible. It is wrapped unchecked, so clear needs no throws
                // clause.
                field.set(message, field.get(DEFAULT_INSTANCE));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static EventBatchBuilder create() {
        // Same as newBuilder: a fresh EventBatchBuilder from the default instance.
        return newBuilder();
    }

    public static void setGmpAppId(BundleMessage message, String value) {
        // Bit 0x100000 falls between bundleSequentialIndex_ (0x80000) and firebaseInstanceId_
        // (0x200000), matching declaration order.
        message.bitField0_ |= 0x100000L;
        message.gmpAppId_ = value;
    }

    public static void setAppVersion(BundleMessage message, String value) {
        message.bitField0_ |= 0x2000L;
        message.appVersion_ = value;
    }

    public static void setUserDefaultLanguage(BundleMessage message, String value) {
        message.bitField0_ |= 0x200L;
        message.userDefaultLanguage_ = value;
    }

    public static void setResettableDeviceId(BundleMessage message, String value) {
        message.bitField0_ |= 0x20000L;
        message.resettableDeviceId_ = value;
    }

    public static void setLimitedAdTracking(BundleMessage message, boolean value) {
        // Stores the value as given, with no inversion. setAdIdEnabled forwards here unchanged.
        message.bitField0_ |= 0x40000L;
        message.limitedAdTracking_ = value;
    }

    public static void setFirebaseInstanceId(BundleMessage message, String value) {
        message.bitField0_ |= 0x200000L;
        message.firebaseInstanceId_ = value;
    }

    public static void setDevCertHash(BundleMessage message, long value) {
        message.bitField0_ |= 0x400000L;
        message.devCertHash_ = value;
    }

    public static void setAppVersionMajor(BundleMessage message, int value) {
        message.bitField0_ |= 0x800000L;
        message.appVersionMajor_ = value;
    }

    public static void setAdmobAppId(BundleMessage message, String value) {
        // admobAppId_ uses bit 0x4000000. healthMonitor_ sits at 0x2000000 between configVersion_
        // and admobAppId_.
        message.bitField0_ |= 0x4000000L;
        message.admobAppId_ = value;
    }

    public static void setDynamiteVersion(BundleMessage message, long value) {
        message.bitField0_ |= 0x8000000L;
        message.dynamiteVersion_ = value;
    }

    public static void setSessionStitchingToken(BundleMessage message, String value) {
        message.bitField0_ |= 0x40000000L;
        message.sessionStitchingToken_ = value;
    }

    public static void clearSessionStitchingToken(BundleMessage message) {
        message.bitField0_ &= ~0x40000000L;
        message.sessionStitchingToken_ = "";
    }

    public static void setConsentSignals(BundleMessage message, String value) {
        message.bitField0_ |= 0x80000000L;
        message.consentSignals_ = value;
    }

    public static void setEnhancedUserId(BundleMessage message, String value) {
        message.bitField0_ |= 0x400000000L;
        message.enhancedUserId_ = value;
    }

    // The stored app metadata (raw_events_metadata) names the same fields its own way.
    public static void clearSessionId(BundleMessage message) {
        // Forwards to clearSessionStitchingToken: drops bit 0x40000000 and resets
        // sessionStitchingToken_ to "".
        clearSessionStitchingToken(message);
    }

    public static void clearEngagement(BundleMessage message) {
        // Forwards to clearEvents, which points events_ back at the shared empty list.
        clearEvents(message);
    }

    public static void setGmpId(BundleMessage message, String installer) {
        // Stores installer into appStore_ and sets bit 0x800, read back by getAppStore.
        setAppStore(message, installer);
    }

    public static void setUserIdentifier(BundleMessage message, String value) {
        setEnhancedUserId(message, value);
    }

    public static void setGmtOffset(BundleMessage message, int versionCode) {
        // Stores the argument into appVersionMajor_ under bit 0x800000, read back by
        // getAppVersionMajor and hasAppVersionMajor.
        setAppVersionMajor(message, versionCode);
    }

    public static void setTimestamp(BundleMessage message, long gmpVersion) {
        // Stores into gmpVersion_ with bit 0x4000. uploadingGmpVersion_ is left as it was.
        setGmpVersion(message, gmpVersion);
    }

    public static void setConsentState(BundleMessage message, String value) {
        // Stores into consentSignals_ with bit 0x80000000L, which hasConsentSignals reads.
        setConsentSignals(message, value);
    }

    public static void setAppInstanceIdValue(BundleMessage message, String admobAppId) {
        // Stores the argument into admobAppId_ with bit 0x4000000, not into appInstanceId_.
        setAdmobAppId(message, admobAppId);
    }

    public static void setConsentTimestamp(BundleMessage message, long value) {
        // Stores the long into devCertHash_ with bit 0x400000.
        setDevCertHash(message, value);
    }

    public static void setConsentVersion(BundleMessage message, long value) {
        // Stores the long into dynamiteVersion_ with bit 0x8000000.
        setDynamiteVersion(message, value);
    }

    public static void setAdIdValue(BundleMessage message, String value) {
        // Stores into resettableDeviceId_ with bit 0x20000, the value getAdvertisingId returns.
        setResettableDeviceId(message, value);
    }

    public static void setAdIdEnabled(BundleMessage message, boolean value) {
        // Passes the flag unchanged to setLimitedAdTracking, setting bit 0x40000.
        setLimitedAdTracking(message, value);
    }

    public static void setAppVersionCode(BundleMessage message, int value) {
        // Stores the int into timeZoneOffsetMinutes_ with bit 0x400.
        setTimeZoneOffsetMinutes(message, value);
    }

    public static void setAppVersionName(BundleMessage message, String value) {
        // Stores the string into userDefaultLanguage_ with bit 0x200.
        setUserDefaultLanguage(message, value);
    }

    public static void setPackageName(BundleMessage message, String appInstanceId) {
        // Stores the string into appInstanceId_ with bit 0x10000.
        setAppInstanceId(message, appInstanceId);
    }

    public static void setPackageUrl(BundleMessage message, String value) {
        // Stores the string into firebaseInstanceId_ with bit 0x200000.
        setFirebaseInstanceId(message, value);
    }

    /** Marks the bundle as uploaded by the service. */
    public static void setUploadFlag(BundleMessage message) {
        // A one-argument call resolves to this overload rather than setUploadFlag(message,
        // boolean). Bit 0x20000000 ends up set either way.
        setServiceUpload(message, true);
    }

    /** Stamps the uploading library's version. */
    public static void setGmpVersion(BundleMessage message) {
        // Although it shares the name of the two-argument setter, this one writes
        // uploadingGmpVersion_ and bit 0x8000, leaving gmpVersion_ and bit 0x4000 alone. The
        // stored value is the fixed constant below.
        message.bitField0_ |= 0x8000L;
        message.uploadingGmpVersion_ = 74029L;
    }

    public final List<AudienceMembership> getVersionEntries() {
        // Returns the same live audience membership list as getAudienceMembershipsList.
        return getAudienceMembershipsList();
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Switches on op - 1. op 1 gives the byte 1, op 3 new message info, op 4 a new empty
        // message, op 5 a new EventBatchBuilder and op 6 the shared default. op 2 and every other
        // value give null. For example, op 5 becomes case 4.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // A new info object is built on each call, over the default instance, with an
                // empty info string and no objects.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new BundleMessage();
            case 4:
                return new EventBatchBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
