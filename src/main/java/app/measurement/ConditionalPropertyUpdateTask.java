package app.measurement;

/**
 * Sets or clears one conditional user property for the app described by request.
 */
public final class ConditionalPropertyUpdateTask implements Runnable {
    public final MeasurementServiceImpl owner;
    public final ConditionalPropertyParcel task;
    public final AppRegistration request;

    @Override
    public final void run() {
        // On the worker only.
        owner.handler.getTaskExecutor().flush();
        // A conditional property without a value is cleared; otherwise it is set.
        if (task.value.getValue() == null) {
            // task.value itself must not be null, because only the value inside it decides between
            // clear and set.
            owner.handler.clearConditionalProperty(task, request);
        } else {
            owner.handler.setConditionalUserProperty(task, request);
        }
    }

    public ConditionalPropertyUpdateTask(MeasurementServiceImpl owner, ConditionalPropertyParcel task, AppRegistration request) {
        this.owner = owner;
        this.task = task;
        this.request = request;
    }
}
