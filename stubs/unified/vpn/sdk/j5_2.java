// Stand-in for a VPN SDK internal (not served by any registry): a remote listener of the service.
package unified.vpn.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface j5_2 extends IInterface {
    void COZ(Object value) throws RemoteException;
}
