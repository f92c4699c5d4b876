/*
 * A builder starting from EventConfig's default instance; its two constructors behave alike, the
 * int never being read.
 */
package app.measurement2;

public final class EventConfigBuilder extends ProtoBuilder implements ProtoMarker {
    public EventConfigBuilder() {
        super(EventConfig.getDefaultInstance());
    }

    public EventConfigBuilder(int ignored) {
        super(EventConfig.getDefaultInstance());
    }

    public final String getName() {
        return ((EventConfig) this.instance).getName();
    }
}
