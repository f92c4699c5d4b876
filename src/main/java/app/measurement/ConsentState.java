/*
 * Carries one named value, with its set time and origin, across a Parcel in the safe-parcel
 * layout: writeToParcel puts fields 2 to 7 inside an object header, and CREATOR reads them back by
 * field id. The value travels in one of three typed slots, Long in 4, String in 5 and Double in 7,
 * and the reader rebuilds a single value from whichever slot came back. The constructor requires a
 * non-empty name, so a parcel without field 2 fails on reading.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A user property as it travels over the binder: name, set time, origin and a value that is a
 * Long, a Double or a String (null when the property is removed).
 */
public final class ConsentState extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConsentState> CREATOR = new Parcelable.Creator<ConsentState>() {
        @Override
        public ConsentState createFromParcel(Parcel parcel) {
            // The header gives the end offset of this object, and fields are read until that
            // offset, in whatever order they appear in the parcel.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String name = null;
            String origin = null;
            String stringValue = null;
            Long longValue = null;
            Double doubleValue = null;
            long timestamp = 0L;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: name = SafeParcelReader.createString(parcel, header); break;
                    case 3: timestamp = SafeParcelReader.readLong(parcel, header); break;
                    case 4: longValue = SafeParcelReader.readLongObject(parcel, header); break;
                    case 5: stringValue = SafeParcelReader.createString(parcel, header); break;
                    case 6: origin = SafeParcelReader.createString(parcel, header); break;
                    case 7: doubleValue = SafeParcelReader.readDoubleObject(parcel, header); break;
                    // Fields with any other id are skipped, so they do not stop the read.
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Checks that reading stopped exactly at the end offset from the header, so the
            // parcel's position is correct for whatever follows.
            SafeParcelReader.ensureAtEnd(parcel, end);
            // Slots are tried as Long, then Double, then String. A parcel with both field 4 and
            // field 7 yields the Long. A parcel with none of them yields null.
            Object value = longValue != null ? longValue : doubleValue != null ? doubleValue : stringValue;
            return new ConsentState(timestamp, value, name, origin);
        }

        @Override
        public ConsentState[] newArray(int size) {
            return new ConsentState[size];
        }
    };
    public final String name;
    public final long timestamp;
    public final Object value;
    public final String origin;

    public ConsentState(long timestamp, Object value, String name, String origin) {
        // Throws on a null or empty name, including the null that CREATOR passes when field 2 is
        // missing.
        Preconditions.checkNotEmpty(name);
        this.name = name;
        this.timestamp = timestamp;
        this.origin = origin;
        // Integers and floats are widened, so only Long, Double and String are carried.
        if (value instanceof Integer) {
            value = Long.valueOf(((Integer) value).longValue());
        } else if (value instanceof Float) {
            value = Double.valueOf(((Float) value).doubleValue());
        }
        this.value = value;
    }

    /** A stored user property: the record's key is the property name, its name the origin. */
    public ConsentState(EventRecord record) {
        this(record.time, record.payload, record.key, record.name);
    }

    public final Object getValue() {
        return value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start must be passed to finishObjectHeader, which fills in the object's
        // size once all fields are written.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, name, false);
        SafeParcelWriter.writeLong(parcel, 3, timestamp);
        // Only the slot matching the value's runtime type gets a value. A value of any other type,
        // such as a Boolean, leaves all three slots null and is read back as null.
        SafeParcelWriter.writeLongObject(parcel, 4, value instanceof Long ? (Long) value : null, false);
        SafeParcelWriter.writeString(parcel, 5, value instanceof String ? (String) value : null, false);
        SafeParcelWriter.writeString(parcel, 6, origin, false);
        SafeParcelWriter.writeDoubleObject(parcel, 7, value instanceof Double ? (Double) value : null, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
