/*
 * Parcelable description of a named call holding its name, parameter holder, origin and timestamp.
 * The copy constructor shares the source's name, params and origin references but takes a new
 * timestamp. Parcel writing is delegated to RequestParcelCreator, which also serves as CREATOR.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class Invocation
extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Invocation> CREATOR = new RequestParcelCreator();
    public final String name;
    public final BundleHolder params;
    public final String origin;
    public final long timestamp;

    public Invocation(Invocation invocation, long timestamp) {
        // A null source fails here, before any field is read.
        Preconditions.checkNotNull(invocation);
        this.name = invocation.name;
        this.params = invocation.params;
        this.origin = invocation.origin;
        this.timestamp = timestamp;
    }

    public Invocation(String name, BundleHolder bundleHolder, String origin, long timestamp) {
        this.name = name;
        this.params = bundleHolder;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        String origin = this.origin;
        String name = this.name;
        String params = String.valueOf(this.params);
        // Capacity is the three value lengths plus 21, the combined length of the labels
        // "origin=", ",name=" and ",params=" (7+6+8). A null value counts as 4, the length of the
        // "null" that append writes.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(origin).length() + 21 + String.valueOf(name).length() + String.valueOf(params).length());
        stringBuilder.append("origin=");
        stringBuilder.append(origin);
        stringBuilder.append(",name=");
        stringBuilder.append(name);
        stringBuilder.append(",params=");
        stringBuilder.append(params);
        return stringBuilder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        RequestParcelCreator.writeRequest(this, parcel, flags);
    }
}
