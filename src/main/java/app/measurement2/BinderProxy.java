package app.measurement2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface: each call writes the interface token, then its arguments, and
 * sends them with the call's transaction code.
 */
public class BinderProxy implements IInterface {
    /**
     * The descriptor is written as the interface token at the head of every request, so it has to
     * match the one the remote side checks.
     */
    private final IBinder remote;
    private final String descriptor;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Returns a parcel that already holds the interface token. The caller appends the arguments
     * and hands it to transact, which recycles it.
     */
    public final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends the call and returns the reply, positioned after its exception header. */
    public final Parcel transact(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a blocking call that fills the reply.
            remote.transact(code, data, reply, 0);
            // Throws any exception the remote side wrote into the reply before the caller reads
            // results.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            // RemoteException is checked, so it is wrapped. Runtime failures, including those from
            // readException, pass through unchanged.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    public final void transactNoResult(Parcel data, int code) {
        // The reply still has to be recycled even when nothing is read from it.
        transact(data, code).recycle();
    }
}
