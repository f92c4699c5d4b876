/*
 * Builder for FilterTimestamp; each constructor seeds ProtoBuilder with the registered default
 * instance.
 */
package app.measurement2;

public final class FilterTimestampBuilder extends ProtoBuilder implements ProtoMarker {
    public FilterTimestampBuilder() {
        super(FilterTimestamp.defaultInstance());
    }

    public FilterTimestampBuilder(int i) {
        super(FilterTimestamp.defaultInstance());
    }
}
