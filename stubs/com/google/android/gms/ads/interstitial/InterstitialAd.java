// Stand-in for Google Mobile Ads (not served by any registry): an interstitial that loads at once
// and shows nothing.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    /**
     * Never fails, unlike the SDK's network load.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    // The ad is never shown, so the callback is never called.
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }
}
