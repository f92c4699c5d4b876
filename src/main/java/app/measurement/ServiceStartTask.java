package app.measurement;

/**
 * Flushing this component delegates to the core's task executor.
 */
public class ServiceStartTask extends AppComponent {
    public ServiceStartTask(MeasurementCore core) {
        super(core);
    }

    @Override
    public final void flush() {
        core.getTaskExecutor().flush();
    }
}
