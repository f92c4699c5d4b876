package app.measurement;

import android.content.Context;

import app.config.Settings;
import app.timing.TimingHolder;

import org.checkerframework.dataflow.qual.Pure;

/**
 * Base for components tied to one core; the accessor methods here throw and must be overridden by
 * subclasses that use them.
 */
public class AppComponent implements Environment {
    public final MeasurementCore appContext;

    public AppComponent(MeasurementCore core) {
        // The core is checked before being stored, so a component never holds a null core.
        j1.CoB_2.AUF(core);
        this.appContext = core;
    }

    @Override
    @Pure
    public final Context getContext() {
        throw null;
    }

    @Override
    @Pure
    public final TaskExecutor getTaskExecutor() {
        throw null;
    }

    public void flush() {
        // Flushes the core's task executor before work that depends on earlier queued tasks.
        this.appContext.getTaskExecutor().flush();
    }

    @Override
    @Pure
    public final Logger2 getDatabase() {
        throw null;
    }

    @Override
    @Pure
    public final Settings getSettings() {
        throw null;
    }

    @Override
    @Pure
    public final TimingHolder getTimeProvider() {
        throw null;
    }
}
