/*
 * Sends a fixed payload with the current event count through the session's client. flushAsync
 * chooses, per call and by a flag, whether that happens on the caller's thread or is queued on the
 * session's executor.
 */
package app.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;

public final class ClearcutLogger {
    public final ClearcutSession session;
    public final byte[] payload;
    /**
     * Never assigned in this class, so it stays 0 unless set from outside; flush reads it at send
     * time.
     */
    public int eventCount;

    public ClearcutLogger(ClearcutSession session, byte[] payload) {
        this.session = session;
        this.payload = payload;
    }

    /**
     * Synchronized so the payload, event code, count, prepare and send steps are not interleaved
     * with another flush on this logger. A disabled session sends nothing. A RemoteException is
     * logged and swallowed, and the remaining steps are skipped.
     */
    public final synchronized void flush() {
        try {
            ClearcutSession session = this.session;
            if (session.enabled) {
                session.client.setPayload(this.payload);
                this.session.client.setEventCode(0);
                this.session.client.setCount(this.eventCount);
                this.session.client.prepare();
                this.session.client.send();
            }
        } catch (RemoteException e) {
            AdLog.warn("Clearcut log failed", e);
        }
    }

    public final synchronized void flushAsync() {
        // When the flag is true, a ClearcutFlushTask is queued and the method returns without
        // waiting for it.
        if (((Boolean) zzba.zzc().get(AdFlags.asyncClearcutLogging)).booleanValue()) {
            this.session.executor.execute(new ClearcutFlushTask(1, this));
        } else {
            flush();
        }
    }
}
