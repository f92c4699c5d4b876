/*
 * When the SDK reports the awaited operation complete, asks the shared VPN client's controller to
 * disconnect, with a DisconnectCallback reporting back to the main activity.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

import unified.vpn.sdk.d_2;
import unified.vpn.sdk.fi;

public final class CompletionCallback implements d_2 {

    public final MainActivity activity;

    public CompletionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete() {
        // Any exception from the disconnect request is swallowed, so completion never throws.
        try {
            SplashScreen.vpnClient.getController().disconnect(new DisconnectCallback(this.activity));
        } catch (Exception unused) {
        }
    }

    /**
     * On SDK failure no disconnect is attempted.
     */
    @Override
    public void aux(fi error) {
    }
}
