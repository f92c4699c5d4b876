/*
 * Completion callback that shows a "VPN Disconnected" toast on complete(); an error passed to aux
 * is ignored, so a failure gives the user no message.
 */
package app.callbacks;

import android.widget.Toast;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.d_2;
import unified.vpn.sdk.fi;

public final class DisconnectCallback implements d_2 {
    public final MainActivity activity;

    public DisconnectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void complete() {
        toast.StyledToast.make(this.activity, "VPN Disconnected", Toast.LENGTH_SHORT, 4).show();
    }

    @Override
    public final void aux(fi error) {
    }
}
