// Stand-in for Google Mobile Ads (not served by any registry): an ad request parcel. A request
// with zzs or zzx set is not served from the preload cache.
package com.google.android.gms.ads.internal.client;

public class zzl {
    public Object zzs;
    public Object zzx;
}
