/*
 * Applies the developer consent bundle through the host, with 0 as the second argument and the
 * stored timestamp. This happens only when the config helper reports an empty Google app id;
 * otherwise the task only logs a warning and the bundle is ignored.
 */
package app.measurement;

import android.os.Bundle;
import android.text.TextUtils;

public final class ConsentUpdateTask implements Runnable {
    public final MeasurementHost service;
    public final Bundle consentBundle;
    public final long timestamp;

    @Override
    public final void run() {
        if (TextUtils.isEmpty(service.core.getConfigHelper().getGoogleAppId())) {
            service.applyConsent(consentBundle, 0, timestamp);
        } else {
            service.core.getLogger().warnLogger.logSimple("Using developer consent only; google app id found");
        }
    }

    public ConsentUpdateTask(MeasurementHost service, Bundle consentBundle, long timestamp) {
        this.service = service;
        this.consentBundle = consentBundle;
        this.timestamp = timestamp;
    }
}
