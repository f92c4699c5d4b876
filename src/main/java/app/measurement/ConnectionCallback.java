package app.measurement;

public final class ConnectionCallback {
    public final MainThreadTask owner;

    public ConnectionCallback(MainThreadTask owner) {
        this.owner = owner;
    }
}
