package app.measurement;

public final class ConnectionTask2 implements Runnable {
    public final RequestHandler owner;
    public final RequestEntry task;
    public final AppRegistration request;

    @Override
    public final void run() {
        // The counter is incremented before branching, so it counts every request, whether it is
        // started or queued.
        owner.helper.incrementCounter();
        // A request whose entry has no owner value yet is started directly; otherwise it is
        // queued.
        if (task.owner.getValue() == null) {
            owner.helper.startRequest(task, request);
        } else {
            owner.helper.queueRequest(task, request);
        }
    }

    public ConnectionTask2(RequestHandler owner, RequestEntry task, AppRegistration request) {
        this.owner = owner;
        this.task = task;
        this.request = request;
    }
}
