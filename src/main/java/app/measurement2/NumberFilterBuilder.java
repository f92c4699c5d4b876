/*
 * Builder for NumberFilter, seeded with its registered default instance.
 */
package app.measurement2;

public final class NumberFilterBuilder extends ProtoBuilder implements ProtoMarker {
    public NumberFilterBuilder() {
        super(NumberFilter.getDefaultInstanceForType());
    }
}
