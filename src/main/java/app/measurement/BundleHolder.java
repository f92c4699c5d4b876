/*
 * Wraps an Android Bundle so it can be passed as a safe-parcelable object and iterated by key.
 * Writing to a parcel puts a fresh copy of the bundle in field 2 inside an object header.
 * Iteration is handed to KeyIterator, which receives this holder.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BundleHolder extends AbstractSafeParcelable implements Iterable<String> {
    public static final Parcelable.Creator<BundleHolder> CREATOR = new BundleHolderCreator();
    public final Bundle bundle;

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }

    public final Bundle copyBundle() {
        return new Bundle(bundle);
    }

    /**
     * Boxes the double stored under "value"; a missing key gives the Bundle default of 0.0, never
     * null.
     */
    public final Double getValue() {
        return bundle.getDouble("value");
    }

    @Override
    public final Iterator<String> iterator() {
        return new KeyIterator(this);
    }

    @Override
    public final String toString() {
        return bundle.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 2, copyBundle(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
