package app.measurement;

import app.measurement2.PropertyFilter;
import app.measurement2.UserProperty;

/**
 * One property filter of an audience applied to a user property's current value. The value
 * decides each time, so a filter can turn false again.
 */
public final class PropertyFilterState extends AudienceFilter {
    public final SessionManager evaluator;
    public final PropertyFilter filter;

    public PropertyFilterState(SessionManager evaluator, String appId, int audienceId, PropertyFilter filter) {
        super(appId, audienceId);
        this.evaluator = evaluator;
        this.filter = filter;
    }

    @Override
    public final int getFilterType() {
        return filter.getFilterId();
    }

    // A property has one value at a time, so its sequence keeps only the latest time.
    @Override
    public final boolean isDefined() {
        return true;
    }

    @Override
    public final boolean isExact() {
        return false;
    }

    /**
     * Records the verdict on the property's value; on a match its set time becomes the filter's
     * dynamic or sequence timestamp. Returns false for a filter without a condition.
     */
    public final boolean evaluate(Long startTime, Long endTime, UserProperty property, boolean seen) {
        MeasurementLogger log = evaluator.core.getLogger();
        // A filter with neither a string nor a number condition cannot judge a value.
        if (!filter.getFilter().hasStringFilter() && !filter.getFilter().hasNumberFilter()) {
            log.warnLogcatOnlyLogger.logWithExtras(MeasurementLogger.wrapValue(propertyName), filter.getFilterId(), "Property filter has no condition. appId, id");
            return false;
        }
        Boolean result = evaluateValueFilter(filter.getFilter(),
                property.getStringValue().isEmpty() ? null : property.getStringValue(),
                property.hasIntValue() ? Long.valueOf(property.getIntValue()) : null,
                property.hasDoubleValue() ? Double.valueOf(property.getDoubleValue()) : null, log);
        log.verboseLogger.logWithExtras(filter.getFilterId(), result, "Property filter result. filter, result");
        // A null result leaves the recorded state untouched, but the property still counts as
        // handled.
        if (result == null) {
            return true;
        }
        // These are set whenever there is a verdict, so a false verdict overwrites an earlier true
        // one.
        booleanDefault = Boolean.TRUE;
        booleanOverride = result;
        if (result.booleanValue()) {
            // Timestamps are written only on a match, so a false verdict keeps any earlier times.
            long setTime = property.getSetTimestampMillis();
            if (filter.isDynamic()) {
                longDefault = Long.valueOf(setTime);
            }
            if (filter.isSequence()) {
                longOverride = Long.valueOf(setTime);
            }
        }
        return true;
    }
}
