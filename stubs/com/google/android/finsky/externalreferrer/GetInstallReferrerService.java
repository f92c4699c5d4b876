package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.measurement2.InterfaceStub;
import app.measurement2.ParcelHelper;

/**
 * Stand-in for the Play Store's install-referrer service (package com.android.vending): this app
 * was not installed from a store link, so every request (code 1, a bundle) is answered with no
 * referrer (a null bundle).
 */
public class GetInstallReferrerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Stub();
    }

    public static final class Stub extends InterfaceStub {
        public Stub() {
            super("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        }

        @Override
        public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
            if (code != 1) {
                return false;
            }
            ParcelHelper.readParcelable(data, Bundle.CREATOR);
            reply.writeNoException();
            ParcelHelper.writeParcelable(reply, null);
            return true;
        }
    }
}
