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

    public boolean handleTransaction(int i, Parcel parcel, Parcel replyParcel) {
        // Always overridden by subclasses.
        throw null;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel reply, int j) throws RemoteException {
        if ((i > 0x00ffffff)) {
            if (super.onTransact(i, parcel, reply, j))
                return true;
        }
        else {
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(i, parcel, reply);
    }
}
