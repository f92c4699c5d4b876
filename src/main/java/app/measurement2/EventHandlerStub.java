/*
 * Unpacks incoming Binder transactions for the event handler interface and passes them to onEvent
 * and getVersion, which subclasses supply. Results are written back into the reply parcel.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.Parcel;

public abstract class EventHandlerStub extends InterfaceStub implements EventService {

    public EventHandlerStub() {
        super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        switch (code) {
            // Reads the name, origin, Bundle and timestamp in this fixed wire order, checks the
            // parcel end, then calls onEvent with the arguments reordered.
            case 1:
                String name = data.readString();
                String origin = data.readString();
                Bundle params = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                long timestamp = data.readLong();
                ParcelHelper.checkEnd(data);
                onEvent(timestamp, params, name, origin);
                reply.writeNoException();
                break;

            case 2:
                int version = getVersion();
                reply.writeNoException();
                reply.writeInt(version);
                break;

            // Unknown codes return false, so the transaction counts as unhandled.
            default:
                return false;
        }

        return true;
    }

}
