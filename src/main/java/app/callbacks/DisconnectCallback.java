package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.d_2;
import unified.vpn.sdk.fi;

/**
 * Result of a disconnect request; errors are ignored without feedback.
 */
public final class DisconnectCallback implements d_2 {
    public final MainActivity activity;

    public DisconnectCallback(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void complete() {
        toast.StyledToast.make(this.activity, "VPN Disconnected", 0, 4).show();
    }

    @Override
    public final void aux(fi error) {
    }
}
