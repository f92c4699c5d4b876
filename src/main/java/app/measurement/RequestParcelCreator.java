package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;
import reader.ParcelReader;
import writer.ParcelWriter;

public final class RequestParcelCreator implements Parcelable.Creator {
    /**
     * Writes fields 2 to 5 inside one object header; the ids must match those read in
     * createFromParcel.
     */
    public static void writeRequest(Invocation invocation, Parcel parcel, int i) {
        int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, invocation.name);
        ParcelWriter.writeParcelable(parcel, 3, invocation.params, i);
        ParcelWriter.writeString(parcel, 4, invocation.origin);
        ParcelWriter.writeLong(parcel, 5, invocation.timestamp);
        ParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's data, bounding the loop below.
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        BundleHolder bundleHolder = null;
        long j = 0;
        String str = null;
        String str2 = null;
        // Fields may come in any order; each header names the field and its size.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            char c = (char) readHeader;
            if (c == 2) {
                str = ParcelReader.createString(parcel, readHeader);
            } else if (c == 3) {
                bundleHolder = ParcelReader.createParcelable(parcel, readHeader, BundleHolder.CREATOR);
            } else if (c == 4) {
                str2 = ParcelReader.createString(parcel, readHeader);
            } else if (c != 5) {
                ParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                j = ParcelReader.readLong(parcel, readHeader);
            }
        }
        // Checks the read stopped exactly at the header's end.
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new Invocation(str, bundleHolder, str2, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Invocation[i];
    }
}
