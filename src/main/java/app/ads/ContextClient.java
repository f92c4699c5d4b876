/*
 * Pairs an Android context with an ad unit id; both are fixed once built.
 */
package app.ads;

import android.content.Context;

public final class ContextClient {
    public final Context context;
    public final String adUnitId;

    public ContextClient(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }
}
