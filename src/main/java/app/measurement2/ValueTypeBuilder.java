/*
 * Builder for ValueType messages, started from ValueType's default instance.
 */
package app.measurement2;

public final class ValueTypeBuilder extends ProtoBuilder implements ProtoMarker {

    public ValueTypeBuilder() {
        super(ValueType.getDefaultInstanceForType());
    }
}
