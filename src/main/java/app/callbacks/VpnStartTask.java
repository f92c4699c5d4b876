package app.callbacks;

import android.app.ProgressDialog;
import android.os.RemoteException;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

import servers.ServerListRequest;
import unified.vpn.sdk.b6_2;
import unified.vpn.sdk.j5_2;
import unified.vpn.sdk.zptj_2;

// Shared runnable; the class id selects which task runs.
public final /* synthetic */ class VpnStartTask implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    /**
     * Argument order differs from field order: the class id is the middle argument.
     */
    public /* synthetic */ VpnStartTask(Object obj, int r2, Object obj2) {
        this.$r8$classId = r2;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override
    public final void run() {
        // Id 0 loads the server list for MainActivity; any other id registers an SDK listener.
        switch (this.$r8$classId) {
            case 0:
                MainActivity activity = (MainActivity) this.f$0;
                ProgressDialog progressDialog = (ProgressDialog) this.f$1;
                activity.getClass();
                ServerListRequest request = new ServerListRequest();
                // The listener dismisses the progress dialog on either outcome.
                SplashScreen.vpnClient.aux().AuN(request, new ServerLoadListener(activity, progressDialog));
                return;
            default:
                b6_2 connection = (b6_2) this.f$0;
                j5_2 listener = (j5_2) this.f$1;
                zptj_2 service = (zptj_2) connection.prn.nUH;
                // Registration happens before the first push, so the listener is already attached
                // when the initial value is delivered.
                service.AUZ.register(listener);
                try {
                    listener.COZ(service.Aux.aux());
                    return;
                } catch (RemoteException e) {
                    // A remote failure is reported to the service and the task returns without
                    // rethrowing.
                    service.aux.Aux(e);
                    return;
                }
        }
    }
}
