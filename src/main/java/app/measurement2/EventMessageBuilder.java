/*
 * A builder over an EventMessage, starting from its default instance, that reads the held
 * message's name, timestamps and items and appends items built from EventParamBuilders. Params and
 * items are the same list under two names.
 */
package app.measurement2;

import java.util.Collections;
import java.util.List;

public final class EventMessageBuilder extends ProtoBuilder implements ProtoMarker {
    public EventMessageBuilder() {
        super(EventMessage.defaultInstance());
    }

    public EventMessageBuilder(int i) {
        super(EventMessage.defaultInstance());
    }

    public final String getName() {
        return ((EventMessage) instance).getName();
    }

    public final List getItems() {
        // The view is read-only, so callers cannot edit the message's items through it.
        return Collections.unmodifiableList(((EventMessage) instance).getItemsList());
    }

    public final long getTimestamp() {
        return ((EventMessage) instance).getTimestamp();
    }

    public final long getPreviousTimestamp() {
        return ((EventMessage) instance).getPreviousTimestampMillis();
    }

    public final EventParam getItem(int i) {
        return ((EventMessage) instance).getItems(i);
    }

    public final void addItem(EventParamBuilder param) {
        // ensureMutable runs before the static mutator, which then also makes the item list
        // mutable before appending the built param.
        ensureMutable();
        EventMessage.addItems((EventMessage) instance, (EventParam) param.build());
    }

    public final List getParamsList() {
        return getItems();
    }

    public final EventParam getParam(int i) {
        return getItem(i);
    }

    public final void addParam(EventParamBuilder param) {
        addItem(param);
    }
}
