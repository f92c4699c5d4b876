/*
 * Message holding one audience id, current and previous filter results, and a new-audience flag,
 * with presence tracked in bitField0_. Setters are static: each takes the message to change, sets
 * the field's presence bit and stores the value. Getters for message fields fall back to
 * FilterResults' default instance when unset. Several setters and getResults() are alternate names
 * that forward to the main accessors.
 */
package app.measurement2;

public final class AudienceMembership extends GeneratedMessage implements ProtoMarker {
    private static final AudienceMembership DEFAULT_INSTANCE;
    /**
     * Presence bits are 0x1 for audienceId, 0x2 for currentData, 0x4 for newAudience and 0x8 for
     * previousData.
     */
    private int bitField0_;
    private int audienceId_;
    private FilterResults currentData_;
    private boolean newAudience_;
    private FilterResults previousData_;

    static {
        AudienceMembership message = new AudienceMembership();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(AudienceMembership.class, message);
    }

    public static AudienceMembership getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getAudienceId() {
        return audienceId_;
    }

    public final boolean hasAudienceId() {
        return (bitField0_ & 0x1) != 0;
    }

    public static void setAudienceId(AudienceMembership message, int value) {
        message.bitField0_ |= 0x1;
        message.audienceId_ = value;
    }

    public final FilterResults getCurrentData() {
        // Never returns null, so this getter cannot tell an unset field from a default one, and
        // this field has no has-method.
        return currentData_ == null ? FilterResults.getDefaultInstance() : currentData_;
    }

    public static void setCurrentData(AudienceMembership message, FilterResults value) {
        message.bitField0_ |= 0x2;
        message.currentData_ = value;
    }

    public final boolean getNewAudience() {
        return newAudience_;
    }

    public final boolean hasNewAudience() {
        // This tests presence, not value. After setAudienceId(m, 5) and setNewAudience(m, false),
        // bitField0_ is 0x1 | 0x4 = 0x5, so hasNewAudience() is true while getNewAudience() is
        // false.
        return (bitField0_ & 0x4) != 0;
    }

    public static void setNewAudience(AudienceMembership message, boolean value) {
        message.bitField0_ |= 0x4;
        message.newAudience_ = value;
    }

    public final FilterResults getPreviousData() {
        return previousData_ == null ? FilterResults.getDefaultInstance() : previousData_;
    }

    public final boolean hasPreviousData() {
        return (bitField0_ & 0x8) != 0;
    }

    public static void setPreviousData(AudienceMembership message, FilterResults value) {
        message.bitField0_ |= 0x8;
        message.previousData_ = value;
    }

    public final FilterResults getResults() {
        return getCurrentData();
    }

    public static void setFilterId(AudienceMembership message, int value) {
        setAudienceId(message, value);
    }

    public static void setInitial(AudienceMembership message, boolean value) {
        setNewAudience(message, value);
    }

    public static void setReferrer(AudienceMembership message, FilterResults value) {
        setPreviousData(message, value);
    }

    public static void setData(AudienceMembership message, FilterResults value) {
        setCurrentData(message, value);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op is shifted down by one. op 1 gives byte 1, op 3 the message info, op 4 a new empty
        // message, op 5 a builder on the default instance and op 6 the default instance itself. op
        // 2 and any other value give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new AudienceMembership();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
