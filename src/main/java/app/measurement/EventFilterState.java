package app.measurement;

import app.measurement2.ValueFilter;
import app.measurement2.EventFilter;
import app.measurement2.EventParam;
import app.measurement2.EventMessage;

/**
 * One event filter of an audience applied to one logged event: the filter holds when the event
 * has each filtered parameter and every parameter filter holds.
 */
public final class EventFilterState extends AudienceFilter {
    public final SessionManager evaluator;
    public final EventFilter filter;

    public EventFilterState(SessionManager evaluator, String appId, int audienceId, EventFilter filter) {
        super(appId, audienceId);
        this.evaluator = evaluator;
        this.filter = filter;
    }

    @Override
    public final int getFilterType() {
        // The filter id doubles as the filter type.
        return filter.getFilterId();
    }

    @Override
    public final boolean isDefined() {
        return false;
    }

    @Override
    public final boolean isExact() {
        return false;
    }

    /**
     * Records the filter's verdict on the event: evaluated, its result, and on a match the event's
     * time (for dynamic and sequence timestamps). A filter already true is left as it is. Returns
     * false only for a filter that cannot be evaluated, which fails its audience.
     */
    public final boolean evaluate(Long startTime, Long endTime, EventMessage event, long count, EventAggregate aggregate, boolean seen) {
        MeasurementLogger log = evaluator.core.getLogger();
        // A missing id, or an id above 256, fails the audience. For example, 256 passes and 257
        // fails.
        if (!filter.hasFilterId() || filter.getFilterId() > 256) {
            log.warnLogcatOnlyLogger.logWithExtras(MeasurementLogger.wrapValue(propertyName), String.valueOf(filter.hasFilterId() ? Integer.valueOf(filter.getFilterId()) : null), "Invalid event filter ID. appId, id");
            return false;
        }
        if (seen) {
            return true;
        }
        Boolean result = Boolean.TRUE;
        for (ValueFilter paramFilter : filter.getParamFiltersList()) {
            // A parameter filter without a name fails the audience.
            if (paramFilter.getParamName().isEmpty()) {
                log.warnLogcatOnlyLogger.logMessage("Event has empty param name. event", event.getName());
                return false;
            }
            EventParam param = ProtoTextFormatter.findEventParam(event, paramFilter.getParamName());
            // A missing parameter is a non-match. Only the value fields the parameter actually has
            // are passed on.
            Boolean matched = param == null ? Boolean.FALSE : evaluateValueFilter(paramFilter,
                    param.hasStringValue() ? param.getStringValue() : null,
                    param.hasIntValue() ? Long.valueOf(param.getIntValue()) : null,
                    param.hasDoubleValue() ? Double.valueOf(param.getDoubleValue()) : null, log);
            // The first false or null result stops the loop and becomes the result. With no
            // parameter filters the result stays true.
            if (matched == null || !matched.booleanValue()) {
                result = matched;
                break;
            }
        }
        log.verboseLogger.logWithExtras(filter.getFilterId(), result, "Event filter result. filter, result");
        // A null result records nothing but still returns true, so the audience is not failed.
        if (result == null) {
            return true;
        }
        booleanDefault = Boolean.TRUE;
        booleanOverride = result;
        if (result.booleanValue()) {
            // The event's time is kept only on a match.
            longDefault = Long.valueOf(event.getTimestamp());
            longOverride = Long.valueOf(event.getTimestamp());
        }
        return true;
    }
}
