package app.measurement;

import android.content.Context;

import settings.SettingsProvider;
import timing.TimingHolder;

/**
 * Gives components access to shared settings, executor, storage, clock and context.
 */
public interface Environment {
    SettingsProvider getSettings();
    TaskExecutor getTaskExecutor();
    Logger2 getDatabase();
    TimingHolder getTimeProvider();
    Context getContext();
}
