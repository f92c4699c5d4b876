package app.measurement;

public final class ServiceCallback {
    public final MainThreadTask owner;

    public ServiceCallback(MainThreadTask owner) {
        this.owner = owner;
    }
}
