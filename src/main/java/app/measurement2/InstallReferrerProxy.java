/*
 * Client-side Binder proxy that calls a remote install referrer service, identified by the
 * interface descriptor passed to the superclass.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class InstallReferrerProxy extends BinderProxy implements InstallReferrerService {
    public InstallReferrerProxy(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) {
        // Sends the request Bundle as transaction code 1 and reads a Bundle back from the reply.
        // The reply Parcel is recycled only after that Bundle has been read.
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, bundle);
        Parcel reply = transact(data, 1);
        Bundle bundle2 = (Bundle) ParcelHelper.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle2;
    }
}
