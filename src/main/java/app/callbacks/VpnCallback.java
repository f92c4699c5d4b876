/*
 * Reports the outcome of the call LoginListener makes with its built ge. On completion it shows a
 * "VPN Connected" toast and starts loading an interstitial ad handled by InterstitialLoadCallback.
 * On error it refreshes the activity's UI before passing the error to its VPN error handler.
 */
package app.callbacks;

import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.d_2;
import unified.vpn.sdk.fi;

public final class VpnCallback implements d_2 {
    public final LoginListener owner;

    public VpnCallback(LoginListener owner) {
        this.owner = owner;
    }

    @Override
    public final void complete() {
        toast.StyledToast.make(this.owner.activity, "VPN Connected", Toast.LENGTH_SHORT, 1).show();
        MainActivity activity = this.owner.activity;
        activity.getClass();
        InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialLoadCallback(activity));
    }

    @Override
    public final void aux(fi error) {
        this.owner.activity.updateUi();
        this.owner.activity.handleVpnError(error);
    }
}
