/*
 * Unparcels InitParams written in the SafeParcel layout: validateObjectHeader gives the end
 * offset, then each field header is read and dispatched on its id. Fields absent from the parcel
 * keep 0, false or null.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads an InitParams from the field ids its writeToParcel uses (1 to 8).
 */
public final class InitParamsCreator implements Parcelable.Creator<InitParams> {
    @Override
    public final InitParams createFromParcel(Parcel parcel) {
        // Every read is bounded by this end position, and ensureAtEnd checks that the loop stopped
        // exactly there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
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
            // The char cast keeps the header's low 16 bits, the field id; the whole header is
            // still passed to each reader.
            switch ((char) header) {
                case 1: startTime = SafeParcelReader.readLong(parcel, header); break;
                case 2: endTime = SafeParcelReader.readLong(parcel, header); break;
                case 3: success = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: name = SafeParcelReader.createString(parcel, header); break;
                case 5: origin = SafeParcelReader.createString(parcel, header); break;
                case 6: token = SafeParcelReader.createString(parcel, header); break;
                case 7: extras = SafeParcelReader.createBundle(parcel, header); break;
                case 8: source = SafeParcelReader.createString(parcel, header); break;
                // Unknown ids are skipped, so a parcel carrying added fields still reads.
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new InitParams(startTime, endTime, success, name, origin, token, extras, source);
    }

    @Override
    public final InitParams[] newArray(int size) {
        return new InitParams[size];
    }
}
