/*
 * A builder whose work starts from EventFilter's default instance.
 */
package app.measurement2;

public final class EventFilterBuilder extends ProtoBuilder {
    public EventFilterBuilder() {
        super(EventFilter.getDefaultInstance());
    }
}
