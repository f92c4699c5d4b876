package app.ads;

import com.google.android.gms.ads.internal.client.zzba;

/**
 * Holds flags read at run time; asyncClearcutLogging starts off.
 */
public final class AdFlags {
    // On: ClearcutLogger.flushAsync sends on the session's executor.
    public static final zzba.Flag asyncClearcutLogging = new zzba.Flag(Boolean.FALSE);
}
