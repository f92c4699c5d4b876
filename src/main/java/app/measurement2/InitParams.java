/*
 * Immutable value holding start and end times, a success flag, four strings and an extras Bundle.
 * It is written to a Parcel as one SafeParcelable object with field ids 1 through 8, and CREATOR
 * supplies an InitParamsCreator for the reading side.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import writer.ParcelWriter;

public final class InitParams extends AbstractSafeParcelable {
    public static final Parcelable.Creator<InitParams> CREATOR = new InitParamsCreator();
    public final long endTime;
    public final Bundle extras;
    public final String name;
    public final String origin;
    public final String source;
    public final long startTime;
    public final boolean success;
    public final String token;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header returned here is passed to finishObjectHeader after every field is written,
        // so that the object's length can be recorded. Each field's id must match the id the
        // reader expects, so renumbering a field breaks decoding.
        int header = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeLong(parcel, 1, this.startTime);
        ParcelWriter.writeLong(parcel, 2, this.endTime);
        ParcelWriter.writeBoolean(parcel, 3, this.success);
        ParcelWriter.writeString(parcel, 4, this.name);
        ParcelWriter.writeString(parcel, 5, this.origin);
        ParcelWriter.writeString(parcel, 6, this.token);
        ParcelWriter.writeBundle(parcel, 7, this.extras);
        ParcelWriter.writeString(parcel, 8, this.source);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    public InitParams(long startTime, long endTime, boolean success, String name, String origin, String token, Bundle extras, String source) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.success = success;
        this.name = name;
        this.origin = origin;
        this.token = token;
        this.extras = extras;
        this.source = source;
    }
}
