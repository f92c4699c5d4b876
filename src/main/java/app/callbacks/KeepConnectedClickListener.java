/*
 * Handles the "No" button of the disconnect confirmation dialog by keeping the connect switch on,
 * so it still shows the VPN as connected.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

public final class KeepConnectedClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public KeepConnectedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.connectSwitch.setOn(true);
        this.activity.connectSwitch.setOn(true);
    }
}
