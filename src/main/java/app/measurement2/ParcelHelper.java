package app.measurement2;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes the binder calls' arguments: a nullable Parcelable is an int flag (1 present,
 * 0 null) followed by the object's own fields.
 */
public final class ParcelHelper {
    public static final ClassLoader classLoader = ParcelHelper.class.getClassLoader();

    private ParcelHelper() {
    }

    public static Parcelable readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // Mirrors writeParcelable: a flag of 0 means null, and no fields follow it.
        if (parcel.readInt() == 0) {
            return null;
        }
        return (Parcelable) creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
            return;
        }
        // The reader treats any nonzero flag as present; 1 is what is written.
        parcel.writeInt(1);
        // Flags of 0 make this a plain write.
        parcelable.writeToParcel(parcel, 0);
    }

    /** Fails when the caller sent more data than the call reads. */
    public static void checkEnd(Parcel parcel) {
        // Call only after every argument has been read; any bytes left, even 4, throw.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
