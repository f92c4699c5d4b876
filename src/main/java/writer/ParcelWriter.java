package writer;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The parcel writer the measurement parcelables call, over play-services-basement's
 * SafeParcelWriter; a null string or bundle is left out. The object header id (20293) is the one
 * SafeParcelWriter writes.
 */
public final class ParcelWriter {
    public static int beginObjectHeader(Parcel parcel, int id) {
        // id is not passed on, because SafeParcelWriter writes its own header id.
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        SafeParcelWriter.writeLong(parcel, id, value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        SafeParcelWriter.writeBoolean(parcel, id, value);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        // false means a null string writes no field at all, rather than a null marker.
        SafeParcelWriter.writeString(parcel, id, value, false);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value) {
        // false means a null bundle writes no field at all.
        SafeParcelWriter.writeBundle(parcel, id, value, false);
    }
}
