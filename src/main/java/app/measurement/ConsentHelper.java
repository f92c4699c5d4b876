package app.measurement;

import app.support.ConsentBackend;

/**
 * Formats names and values for the log, over the backend that knows the core.
 */
public final class ConsentHelper {
    public final ConsentBackend backend;

    public ConsentHelper(ConsentBackend backend) {
        this.backend = backend;
    }

    // Names of events, parameters and user properties as the log shows them.
    public final String formatEventName(String name) {
        // Returns the name unchanged; the param and user property formatters do the same.
        return name;
    }

    public final String formatParamName(String name) {
        return name;
    }

    public final String formatUserPropertyName(String name) {
        return name;
    }

    public final String formatName(String name) {
        return formatUserPropertyName(name);
    }

    public final String formatEvent(Invocation event) {
        // A null event formats as null. The params use their own string form.
        return event == null ? null : "origin=" + event.origin + ",name=" + formatEventName(event.name) + ",params=" + event.params;
    }

    /**
     * This is the same as formatUserPropertyName; nothing is wrapped around the name.
     */
    public final String wrapValue(String name) {
        return formatUserPropertyName(name);
    }
}
