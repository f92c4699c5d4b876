/*
 * Binder proxy for StringProvider that binds the given interface descriptor and adds no calls.
 */
package app.measurement2;

import android.os.IBinder;

public final class StringProviderProxy extends BinderProxy implements StringProvider {
    public StringProviderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
