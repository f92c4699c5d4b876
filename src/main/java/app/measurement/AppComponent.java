/*
 * Base for measurement components that keeps a required MeasurementCore and offers the Environment
 * accessors; flush hands work to the core's task executor.
 */
package app.measurement;

import android.content.Context;

import app.clock.Clock;
import app.shared.Sentinel;
import common.Preconditions;

import org.checkerframework.dataflow.qual.Pure;

public class AppComponent implements Environment {
    public final MeasurementCore core;

    public AppComponent(MeasurementCore core) {
        // A null core is rejected here, so subclasses and flush can use core without checking it.
        Preconditions.checkNotNull(core);
        this.core = core;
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
        // Goes through the core's own task executor, not through this object's getTaskExecutor.
        this.core.getTaskExecutor().flush();
    }

    @Override
    @Pure
    public final MeasurementLogger getLogger() {
        throw null;
    }

    @Override
    @Pure
    public final Sentinel getSettings() {
        throw null;
    }

    @Override
    @Pure
    public final Clock getTimeProvider() {
        throw null;
    }
}
