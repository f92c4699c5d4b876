package app.measurement;

import android.accounts.AccountManager;

/** The device's account-type check, cached for a day (the upload pass reads it). */
public final class DeviceState {
    public final MeasurementCore service;
    public AccountManager accountManager;
    public long accountCheckTime;
    /**
     * Null until the first account check; accountCheckTime marks when the check was made.
     */
    public Boolean hasCorpAccount;

    public DeviceState(MeasurementCore service) {
        this.service = service;
    }

    public final void checkOnWorkerThread() {
        service.getTaskExecutor().flush();
    }

    public final long getTimestamp() {
        return service.getTimeProvider().currentTimeMillis();
    }
}
