/*
 * Reads a string setting and hands it to a thread waiting on resultRef. Under the reference's
 * monitor it resolves the config path from the core, looks the key's name up there and stores
 * key.parse of the value. The finally block notifies on every exit, so a waiter such as
 * TaskExecutor.waitForResult wakes even if the lookup throws.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class StringResultTask implements Runnable {
    public final MeasurementHost owner;
    public final AtomicReference resultRef;

    @Override
    public final void run() {
        synchronized (resultRef) {
            try {
                ConfigKey key = ConfigDefaults.stringSetting;
                AtomicReference reference = resultRef;

                ConfigRegistry config = owner.core.configRegistry;
                MeasurementCore core = owner.core;
                String value;

                String configPath = core.getConfigHelper().getStringValue();
                String keyName = key.name;

                // With no config path the lookup is skipped, and parse receives null, so the
                // stored result is whatever parse makes of null.
                if (configPath == null) {
                    config.getClass();
                    value = null;
                } else {
                    value = config.helper.getStringProperty(configPath, keyName);
                }

                reference.set(key.parse(value));
            } finally {
                resultRef.notify();
            }
        }
    }

    public StringResultTask(MeasurementHost owner, AtomicReference resultRef) {
        this.owner = owner;
        this.resultRef = resultRef;
    }
}
