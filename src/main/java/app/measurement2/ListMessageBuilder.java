package app.measurement2;

import java.util.Collections;
import java.util.List;

public final class ListMessageBuilder extends ProtoBuilder implements ProtoMarker {
    public ListMessageBuilder() {
        super(ListMessage.defaultInstance());
    }

    public ListMessageBuilder(int i) {
        super(ListMessage.defaultInstance());
    }

    public final String getLabel() {
        return ((ListMessage) instance).getName();
    }

    public final List getItems() {
        return Collections.unmodifiableList(((ListMessage) instance).getItemsList());
    }

    public final long getTimestamp() {
        return ((ListMessage) instance).getTimestamp();
    }

    public final long getTotal() {
        return ((ListMessage) instance).getCount();
    }

    public final ListItem getItem(int i) {
        return ((ListMessage) instance).getItems(i);
    }

    public final void addItem(ItemWrapper itemWrapper) {
        ensureMutable();
        ListMessage.addItems((ListMessage) instance, (ListItem) itemWrapper.build());
    }

    public final String getName() {
        return getLabel();
    }

    public final List getParamsList() {
        return getItems();
    }

    public final ListItem getParam(int i) {
        return getItem(i);
    }

    public final long getPreviousTimestamp() {
        return getTotal();
    }

    public final void addParam(ItemWrapper itemWrapper) {
        addItem(itemWrapper);
    }
}
