/*
 * Builder for ValueFilter messages, started from ValueFilter's default instance.
 */
package app.measurement2;

public final class ValueFilterBuilder extends ProtoBuilder implements ProtoMarker {
    public ValueFilterBuilder() {
        super(ValueFilter.defaultInstance());
    }
}
