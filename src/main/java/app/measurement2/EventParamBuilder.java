/*
 * A builder starting from EventParam's default instance; each setter calls copyOnWrite before
 * changing the held message, and setKey is another name for setName.
 */
package app.measurement2;

public final class EventParamBuilder extends ProtoBuilder {
    public EventParamBuilder() {
        super(EventParam.getDefaultInstance());
    }

    public final void setName(String name) {
        copyOnWrite();
        EventParam.setName((EventParam) instance, name);
    }

    public final void setKey(String name) {
        setName(name);
    }

    public final void setIntValue(long value) {
        copyOnWrite();
        EventParam.setIntValue((EventParam) instance, value);
    }
}
