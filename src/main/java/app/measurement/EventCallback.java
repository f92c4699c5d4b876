package app.measurement;

public final class EventCallback {
    public final MainThreadTask owner;

    public EventCallback(MainThreadTask owner) {
        this.owner = owner;
    }
}
