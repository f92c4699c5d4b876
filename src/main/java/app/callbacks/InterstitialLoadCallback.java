/*
 * Receives the result of the interstitial ad load that VpnCallback starts after completion. On
 * success it attaches an AdCallback, built from this object, as the ad's full-screen content
 * callback; a failed load is dropped without any message.
 */
package app.callbacks;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.getClass();
        interstitialAd.setFullScreenContentCallback(new AdCallback(this));
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.getClass();
    }
}
