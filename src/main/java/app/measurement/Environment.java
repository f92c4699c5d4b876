package app.measurement;

import android.content.Context;

import app.clock.Clock;
import app.shared.Sentinel;

/**
 * Gives components access to shared settings, executor, logger, clock and context.
 */
public interface Environment {
    Sentinel getSettings();
    TaskExecutor getTaskExecutor();
    MeasurementLogger getLogger();
    Clock getTimeProvider();
    Context getContext();
}
