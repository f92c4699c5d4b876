/*
 * Runnable whose id picks between two jobs posted through the same class. Id 0 takes a
 * MainActivity and a ProgressDialog and requests the server list through SplashScreen.vpnClient
 * with a ServerLoadListener, which dismisses that dialog. Any other id takes a b6_2 and a j5_2,
 * registers the j5_2 with the connection's service and then pushes it the current value.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.os.RemoteException;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

import servers.ServerListRequest;
import unified.vpn.sdk.b6_2;
import unified.vpn.sdk.j5_2;
import unified.vpn.sdk.zptj_2;

// Shared runnable; the id selects which task runs.
public final class ServerLoadTask implements Runnable {
    public final int id;
    public final Object instance;
    public final Object argument;

    /**
     * Argument order differs from field order: the id is the middle argument.
     */
    public ServerLoadTask(Object instance, int id, Object argument) {
        this.id = id;
        this.instance = instance;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                MainActivity activity = (MainActivity) this.instance;
                ProgressDialog progressDialog = (ProgressDialog) this.argument;
                activity.getClass();
                ServerListRequest request = new ServerListRequest();
                SplashScreen.vpnClient.aux().AuN(request, new ServerLoadListener(activity, progressDialog));
                return;
            default:
                b6_2 connection = (b6_2) this.instance;
                j5_2 listener = (j5_2) this.argument;
                zptj_2 service = (zptj_2) connection.prn.nUH;
                // Registration comes before the first push, so the listener stays registered even
                // if that push throws RemoteException; the exception then goes to service.aux.Aux.
                service.AUZ.register(listener);
                try {
                    listener.COZ(service.Aux.aux());
                    return;
                } catch (RemoteException e) {
                    service.aux.Aux(e);
                    return;
                }
        }
    }
}
