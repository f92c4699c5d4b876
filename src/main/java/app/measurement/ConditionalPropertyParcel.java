/*
 * Parcelable carrier for a conditional user property, with public mutable fields. CREATOR decodes
 * by reading field headers up to the object's end offset and switching on each field id.
 * writeToParcel writes the same ids, 2 to 12. The copy constructor copies references, so value and
 * the three Invocation events are shared with the source object.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A conditional user property of the app appId: the property (value) becomes active when the
 * trigger event is logged within triggerTimeout of creation, and stays active for timeToLive.
 */
public final class ConditionalPropertyParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConditionalPropertyParcel> CREATOR = new Parcelable.Creator<ConditionalPropertyParcel>() {
        @Override
        public ConditionalPropertyParcel createFromParcel(Parcel parcel) {
            // validateObjectHeader consumes the object header and returns the absolute end
            // position, which bounds the loop below.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            ConditionalPropertyParcel p = new ConditionalPropertyParcel();
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                // These ids must mirror writeToParcel. An id found only on one side falls to
                // skipUnknownField, and its field keeps its default.
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: p.appId = SafeParcelReader.createString(parcel, header); break;
                    case 3: p.origin = SafeParcelReader.createString(parcel, header); break;
                    case 4: p.value = SafeParcelReader.createParcelable(parcel, header, ConsentState.CREATOR); break;
                    case 5: p.creationTime = SafeParcelReader.readLong(parcel, header); break;
                    case 6: p.active = SafeParcelReader.readBoolean(parcel, header); break;
                    case 7: p.triggerEventName = SafeParcelReader.createString(parcel, header); break;
                    case 8: p.timeoutEvent = SafeParcelReader.createParcelable(parcel, header, Invocation.CREATOR); break;
                    case 9: p.triggerTimeout = SafeParcelReader.readLong(parcel, header); break;
                    case 10: p.triggeredEvent = SafeParcelReader.createParcelable(parcel, header, Invocation.CREATOR); break;
                    case 11: p.timeToLive = SafeParcelReader.readLong(parcel, header); break;
                    case 12: p.expiredEvent = SafeParcelReader.createParcelable(parcel, header, Invocation.CREATOR); break;
                    // Skipping unknown ids lets a parcel that carries extra fields still decode.
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Checks that the reads finished exactly at the end offset. A field read past its
            // declared size shows up here as a parse error.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return p;
        }

        @Override
        public ConditionalPropertyParcel[] newArray(int size) {
            return new ConditionalPropertyParcel[size];
        }
    };
    public String appId;
    public String origin;
    public ConsentState value;
    public long creationTime;
    public boolean active;
    public String triggerEventName;
    public Invocation timeoutEvent;
    public long triggerTimeout;
    public Invocation triggeredEvent;
    public long timeToLive;
    public Invocation expiredEvent;

    /**
     * Used by CREATOR. Any id absent from the parcel leaves its field null, 0 or false.
     */
    public ConditionalPropertyParcel() {
    }

    public ConditionalPropertyParcel(ConditionalPropertyParcel other) {
        // A null source throws here, before any field is copied.
        Preconditions.checkNotNull(other);
        this.appId = other.appId;
        this.origin = other.origin;
        this.value = other.value;
        this.creationTime = other.creationTime;
        this.active = other.active;
        this.triggerEventName = other.triggerEventName;
        this.timeoutEvent = other.timeoutEvent;
        this.triggerTimeout = other.triggerTimeout;
        this.triggeredEvent = other.triggeredEvent;
        this.timeToLive = other.timeToLive;
        this.expiredEvent = other.expiredEvent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, appId, false);
        SafeParcelWriter.writeString(parcel, 3, origin, false);
        // Nested parcelables get the caller's flags, and a null one is omitted instead of being
        // written as null.
        SafeParcelWriter.writeParcelable(parcel, 4, value, flags, false);
        SafeParcelWriter.writeLong(parcel, 5, creationTime);
        SafeParcelWriter.writeBoolean(parcel, 6, active);
        SafeParcelWriter.writeString(parcel, 7, triggerEventName, false);
        SafeParcelWriter.writeParcelable(parcel, 8, timeoutEvent, flags, false);
        SafeParcelWriter.writeLong(parcel, 9, triggerTimeout);
        SafeParcelWriter.writeParcelable(parcel, 10, triggeredEvent, flags, false);
        SafeParcelWriter.writeLong(parcel, 11, timeToLive);
        SafeParcelWriter.writeParcelable(parcel, 12, expiredEvent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
