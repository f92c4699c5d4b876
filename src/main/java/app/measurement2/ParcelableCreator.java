package app.measurement2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;

/**
 * Reads a ParcelableResult from the field ids its writeToParcel uses (1 to 8).
 */
public final class ParcelableCreator implements Parcelable.Creator<ParcelableResult> {
    @Override
    public final ParcelableResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        long startTime = 0L;
        long endTime = 0L;
        boolean success = false;
        String name = null;
        String origin = null;
        String token = null;
        Bundle extras = null;
        String source = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1: startTime = ParcelReader.readLong(parcel, header); break;
                case 2: endTime = ParcelReader.readLong(parcel, header); break;
                case 3: success = ParcelReader.readBoolean(parcel, header); break;
                case 4: name = ParcelReader.createString(parcel, header); break;
                case 5: origin = ParcelReader.createString(parcel, header); break;
                case 6: token = ParcelReader.createString(parcel, header); break;
                case 7: extras = ParcelReader.createBundle(parcel, header); break;
                case 8: source = ParcelReader.createString(parcel, header); break;
                default: ParcelReader.skipUnknownField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableResult(startTime, endTime, success, name, origin, token, extras, source);
    }

    @Override
    public final ParcelableResult[] newArray(int size) {
        return new ParcelableResult[size];
    }
}
