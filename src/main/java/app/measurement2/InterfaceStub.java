package app.measurement2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for interfaces that extend IInterface.
 * Subclasses handle incoming calls in handleTransaction.
 */
public class InterfaceStub extends Binder implements android.os.IInterface {

    public InterfaceStub(String interfaceName) {
        this.attachInterface(this, interfaceName);
    }

    /**
     * Returns the IBinder for this IInterface.
     * @return this IBinder object
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply) {
        // Always overridden by subclasses.
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if ((code > 0x00ffffff)) {
            if (super.onTransact(code, data, reply, flags))
                return true;
        }
        else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply);
    }
}
