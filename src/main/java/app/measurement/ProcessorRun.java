package app.measurement;

import app.measurement2.ListMessage;
import app.measurement2.ListMessageBuilder;

/**
 * Readies bundle events for the audience filters: an "_ep" event (extra parameters of an earlier
 * event) is filtered as the event its "_en" parameter names; one without that name is skipped.
 */
public final class ProcessorRun {
    public final SessionManager evaluator;

    public ProcessorRun(SessionManager evaluator) {
        this.evaluator = evaluator;
    }

    public final ListMessage process(ListMessage event, String appId) {
        if (!"_ep".equals(event.getName())) {
            return event;
        }
        Object name = ProtoTextFormatter.getParamValue(event, "_en");
        if (!(name instanceof String) || ((String) name).isEmpty()) {
            evaluator.core.getDatabase().infoLogger.logMessage("Extra parameter without an event name. appId", Logger2.wrapValue(appId));
            return null;
        }
        ListMessageBuilder builder = (ListMessageBuilder) event.toBuilder();
        builder.copyOnWrite();
        ListMessage.setName((ListMessage) builder.instance, (String) name);
        return (ListMessage) builder.build();
    }
}
