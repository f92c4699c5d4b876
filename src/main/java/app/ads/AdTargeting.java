/*
 * An immutable group of request, ad unit id and options; AdComponentBuilder makes a new one to
 * swap in another ad unit.
 */
package app.ads;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;

public final class AdTargeting {
    public final zzl request;
    public final String adUnitId;
    public final zzw options;

    public AdTargeting(zzl request, String adUnitId, zzw options) {
        this.request = request;
        this.adUnitId = adUnitId;
        this.options = options;
    }
}
