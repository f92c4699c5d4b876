/*
 * Concrete ComponentBase that adds nothing beyond the shared handler wiring.
 */
package app.measurement;

public final class ComponentImpl
        extends ComponentBase {
    public ComponentImpl(AnalyticsEventHandler eventHandler) {
        super(eventHandler);
    }
}
