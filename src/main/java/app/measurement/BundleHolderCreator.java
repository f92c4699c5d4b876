package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BundleHolderCreator
        implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int startPosition = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < startPosition) {
            int fieldId = parcel.readInt();
            // the low 16 bits carry the field id; field 2 holds the bundle
            if ((char) fieldId != '\u0002') {
                SafeParcelReader.skipUnknownField(parcel, fieldId);
                continue;
            }
            bundle = SafeParcelReader.createBundle(parcel, fieldId);
        }
        SafeParcelReader.ensureAtEnd(parcel, startPosition);
        return new BundleHolder(bundle);
    }

    @Override
    public final Object[] newArray(int n) {
        return new BundleHolder[n];
    }
}
