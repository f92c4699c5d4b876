/*
 * Passed to lg.Aux after a new country is chosen. When the reported state is CONNECTED, it shows
 * reconnect text on the status line and the switch, then calls SplashScreen.vpnClient.Aux().Aux
 * with a VpnStateCallback. Other states do nothing, and an error goes to the activity's VPN error
 * handler.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.li;

public final class ReconnectListener implements PrK_2<li> {
    public final ChooseServerCallback owner;

    public ReconnectListener(ChooseServerCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void auX(li state) {
        if (state == li.CONNECTED) {
            this.owner.activity.showStatus("Reconnecting to VPN with " + this.owner.activity.countryCode);
            this.owner.activity.binding.content.statusText.setText("Reconnecting to VPN");
            this.owner.activity.connectSwitch.setLabelOn("Reconnecting...");
            this.owner.activity.connectSwitch.setTypeface(this.owner.activity.switchTypeface);
            SplashScreen.vpnClient.Aux().Aux(new VpnStateCallback(this));
        }
    }

    @Override
    public final void AUZ(fi error) {
        this.owner.activity.handleVpnError(error);
    }
}
