package app.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;

public final class ClearcutLogger {
    public final ClearcutSession logger;
    public final byte[] payload;
    public int eventCount;

    public ClearcutLogger(ClearcutSession logger, byte[] payload) {
        this.logger = logger;
        this.payload = payload;
    }

    public final synchronized void flush() {
        try {
            ClearcutSession logger = this.logger;
            if (logger.enabled) {
                logger.client.setPayload(this.payload);
                this.logger.client.setEventCode(0);
                this.logger.client.setCount(this.eventCount);
                this.logger.client.prepare();
                this.logger.client.send();
            }
        } catch (RemoteException e) {
            AdLog.warn("Clearcut log failed", e);
        }
    }

    public final synchronized void flushAsync() {
        if (((Boolean) zzba.zzc().get(AdFlags.asyncClearcutLogging)).booleanValue()) {
            this.logger.executor.execute(new TaskRunnable(1, this));
        } else {
            flush();
        }
    }
}
