/*
 * Writes and reads an Invocation in the SafeParcel format. writeRequest puts name, params, origin
 * and timestamp under field ids 2 to 5 inside an object header. createFromParcel reads headers by
 * id up to the end offset, skips ids it does not know, and then builds the Invocation.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class RequestParcelCreator implements Parcelable.Creator {
    public static void writeRequest(Invocation invocation, Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, invocation.name, false);
        SafeParcelWriter.writeParcelable(parcel, 3, invocation.params, flags, false);
        SafeParcelWriter.writeString(parcel, 4, invocation.origin, false);
        SafeParcelWriter.writeLong(parcel, 5, invocation.timestamp);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel keeps its default here, so an empty parcel yields null
        // name, params and origin and a timestamp of 0.
        BundleHolder params = null;
        long timestamp = 0;
        String name = null;
        String origin = null;
        while (parcel.dataPosition() < end) {
            int readHeader = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            char c = (char) readHeader;
            if (c == 2) {
                name = SafeParcelReader.createString(parcel, readHeader);
            } else if (c == 3) {
                params = SafeParcelReader.createParcelable(parcel, readHeader, BundleHolder.CREATOR);
            } else if (c == 4) {
                origin = SafeParcelReader.createString(parcel, readHeader);
            } else if (c != 5) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                timestamp = SafeParcelReader.readLong(parcel, readHeader);
            }
        }
        // Confirms the read position matches the end offset given by the header before the object
        // is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Invocation(name, params, origin, timestamp);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Invocation[size];
    }
}
