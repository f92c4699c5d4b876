package app.measurement;

import android.content.Context;

import app.clock.Clock;
import app.shared.Sentinel;

/**
 * Gives components access to shared settings, executor, storage, clock and context.
 */
public interface Environment {
    Sentinel getSettings();
    TaskExecutor getTaskExecutor();
    MeasurementLogger getDatabase();
    Clock getTimeProvider();
    Context getContext();
}
