// Stand-in for Google Mobile Ads (not served by any registry): the ad options of a request.
package com.google.android.gms.ads.internal.client;

public class zzw {
}
