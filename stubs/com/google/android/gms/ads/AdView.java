// Stand-in for Google Mobile Ads (not served by any registry): a banner that shows a plain
// placeholder box of its size once an ad is requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        float dp = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * dp));
        setMinimumHeight((int) (size.height * dp));
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    /**
     * No network request is made, unlike the SDK's loadAd.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(120, 120, 120));
        setText("Ad " + adSize.width + "x" + adSize.height + "\n" + adUnitId);
    }
}
