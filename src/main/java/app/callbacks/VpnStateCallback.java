/*
 * Refreshes the main activity's state display after an SDK operation. On failure it first clears
 * the status text, so the refresh shows none.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.d_2;
import unified.vpn.sdk.fi;

public final class VpnStateCallback implements d_2 {

    public final ReconnectListener owner;

    public VpnStateCallback(ReconnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void complete() {
        // The activity is reached through two owner hops, from the ReconnectListener to its owner.
        MainActivity.updateState(this.owner.owner.activity);
    }

    @Override
    public void aux(fi error) {
        this.owner.owner.activity.statusText = "";
        MainActivity.updateState(this.owner.owner.activity);
    }
}
