package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a string setting on the worker thread and hands it to a caller blocked in waitForResult.
 */
public final class StringResultTask implements Runnable {
    public final MeasurementHost owner;
    public final AtomicReference resultRef;

    @Override
    public final void run() {
        synchronized (resultRef) {
            try {
                ConfigKey key = ConfigDefaults.stringSetting;
                AtomicReference reference = resultRef;

                ConfigRegistry util = owner.core.configRegistry;
                MeasurementCore core = owner.core;
                String string;

                String configPath = core.getConfigHelper().getStringValue();
                String result = key.name;

                // With no config path the setting is parsed from null.
                if (configPath == null) {
                    util.getClass();
                    string = null;
                } else {
                    string = util.helper.getStringProperty(configPath, result);
                }

                reference.set(key.parse(string));
            } finally {
                resultRef.notify();
            }
        }
    }

    public StringResultTask(MeasurementHost service, AtomicReference resultRef) {
        this.owner = service;
        this.resultRef = resultRef;
    }
}
