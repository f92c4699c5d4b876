package app.measurement;

import app.measurement2.EventMessage;
import app.measurement2.EventMessageBuilder;

/**
 * Readies bundle events for the audience filters: an "_ep" event (extra parameters of an earlier
 * event) is filtered as the event its "_en" parameter names; one without that name is skipped.
 */
public final class ProcessorRun {
    public final SessionManager evaluator;

    public ProcessorRun(SessionManager evaluator) {
        this.evaluator = evaluator;
    }

    public final EventMessage process(EventMessage event, String appId) {
        if (!"_ep".equals(event.getName())) {
            return event;
        }
        Object name = ProtoTextFormatter.getParamValue(event, "_en");
        // A non-string or empty name counts as missing; the event gives null and is skipped.
        if (!(name instanceof String) || ((String) name).isEmpty()) {
            evaluator.core.getLogger().warnLogger.logMessage("Extra parameter without an event name. appId", MeasurementLogger.wrapValue(appId));
            return null;
        }
        // A copy built from the event takes the "_en" name; only the name is changed.
        EventMessageBuilder builder = (EventMessageBuilder) event.toBuilder();
        builder.copyOnWrite();
        EventMessage.setName((EventMessage) builder.instance, (String) name);
        return (EventMessage) builder.build();
    }
}
