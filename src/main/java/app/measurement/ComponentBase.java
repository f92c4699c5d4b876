/*
 * Base for components tied to an AnalyticsEventHandler; both fields hold that same handler, and
 * its appContext goes to the parent.
 */
package app.measurement;

public class ComponentBase
        extends AppComponent {
    public final AnalyticsEventHandler service;
    public final AnalyticsEventHandler handler;

    public ComponentBase(AnalyticsEventHandler eventHandler) {
        super(eventHandler.appContext);
        this.service = eventHandler;
        this.handler = eventHandler;
    }
}
