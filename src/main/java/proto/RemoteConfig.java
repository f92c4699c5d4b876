/*
 * Holds one app's remote config: a version, app ids, lists of event references, event configs,
 * audiences, EES programs and properties, and an account-type check flag. Getters return the
 * fields as stored. Static setters and adders edit a given message in place, and each list write
 * first replaces an immutable list with a mutable copy. Audiences can be cleared as a whole, and
 * the default instance is registered when the class loads.
 */
package proto;

import app.measurement2.EventConfig;
import app.measurement2.EesProgram;
import app.measurement2.GeneratedMessage;
import app.measurement2.ProtoArrayList;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoList;
import app.measurement2.ProtoMarker;
import app.measurement2.ProtoMessageType;
import app.measurement2.RawMessageInfo;
import java.util.List;

public final class RemoteConfig extends GeneratedMessage implements ProtoMarker {
    private static final RemoteConfig DEFAULT_INSTANCE;
    /**
     * Bit 0x1 records setVersion and bit 0x2 a set gmp app id; hasVersion and hasGmpAppId read
     * these bits, so a version set to 0 still reports as present.
     */
    private int bitField0_;
    private long version_;
    private String gmpAppId_ = "";
    private String remoteAppId_ = "";
    private ProtoList<ConfigEventRef> eventRef_ = ProtoArrayList.EMPTY;
    private ProtoList<EventConfig> eventConfig_ = ProtoArrayList.EMPTY;
    private ProtoList<AudienceDefinition> audience_ = ProtoArrayList.EMPTY;
    private ProtoList<EesProgram> eesProgram_ = ProtoArrayList.EMPTY;
    private ProtoList<ConfigProperty> property_ = ProtoArrayList.EMPTY;
    private boolean checkAccountTypes_;

    static {
        RemoteConfig message = new RemoteConfig();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(RemoteConfig.class, message);
    }

    public static RemoteConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteConfigBuilder newBuilder() {
        // The cast relies on newBuilderForType yielding a RemoteConfigBuilder, the builder type
        // dynamicMethod creates for op 5.
        return (RemoteConfigBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final long getVersion() {
        return version_;
    }

    public final boolean hasVersion() {
        return (bitField0_ & 0x1) != 0;
    }

    public final String getGmpAppId() {
        return gmpAppId_;
    }

    public final boolean hasGmpAppId() {
        return (bitField0_ & 0x2) != 0;
    }

    public final String getRemoteAppId() {
        return remoteAppId_;
    }

    /**
     * These list getters hand back the field itself; a later add that swaps in a mutable copy
     * leaves lists obtained before it unchanged.
     */
    public final List<ConfigEventRef> getEventRefList() {
        return eventRef_;
    }

    public final int getEventConfigCount() {
        return eventConfig_.size();
    }

    public final EventConfig getEventConfig(int i) {
        return (EventConfig) eventConfig_.get(i);
    }

    private void ensureEventConfigIsMutable() {
        if (!eventConfig_.isMutable()) {
            eventConfig_ = GeneratedMessage.mutableCopyWithCapacity(eventConfig_);
        }
    }

    /**
     * Replaces entry i after making the list mutable; addEventConfig appends instead.
     */
    public static void setEventConfig(RemoteConfig message, int i, EventConfig value) {
        message.ensureEventConfigIsMutable();
        message.eventConfig_.set(i, value);
    }

    public final List<AudienceDefinition> getAudienceList() {
        return audience_;
    }

    public static void clearAudience(RemoteConfig message) {
        // Resets the field to the shared empty list rather than emptying the current one, so a
        // list obtained earlier through getAudienceList keeps its entries.
        message.audience_ = ProtoArrayList.EMPTY;
    }

    public final List<EesProgram> getEesProgramList() {
        return eesProgram_;
    }

    public final int getEesProgramCount() {
        return eesProgram_.size();
    }

    public final List<ConfigProperty> getPropertyList() {
        return property_;
    }

    public final boolean shouldCheckAccountTypes() {
        return checkAccountTypes_;
    }

    /** Drops the audiences, which are stored in their own tables. */
    public static void stripForStorage(RemoteConfig message) {
        // Changes only audience_; the version, the ids and the other lists stay as they were.
        clearAudience(message);
    }

    public static void setVersion(RemoteConfig message, long value) {
        message.bitField0_ |= 0x1;
        message.version_ = value;
    }

    public static void addEventConfig(RemoteConfig message, EventConfig value) {
        message.ensureEventConfigIsMutable();
        message.eventConfig_.add(value);
    }

    public static void addAudience(RemoteConfig message, AudienceDefinition value) {
        // The same mutable-copy step as the other lists, written inline; it runs before every add.
        if (!message.audience_.isMutable()) {
            message.audience_ = GeneratedMessage.mutableCopyWithCapacity(message.audience_);
        }
        message.audience_.add(value);
    }

    public static void addEesProgram(RemoteConfig message, EesProgram value) {
        if (!message.eesProgram_.isMutable()) {
            message.eesProgram_ = GeneratedMessage.mutableCopyWithCapacity(message.eesProgram_);
        }
        message.eesProgram_.add(value);
    }

    public static void addProperty(RemoteConfig message, ConfigProperty value) {
        if (!message.property_.isMutable()) {
            message.property_ = GeneratedMessage.mutableCopyWithCapacity(message.property_);
        }
        message.property_.add(value);
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op 1 gives byte 1, 3 a message info, 4 a new message, 5 a RemoteConfigBuilder and 6 the
        // default; op 2 and the rest give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new RemoteConfig();
            case 4:
                return new RemoteConfigBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
