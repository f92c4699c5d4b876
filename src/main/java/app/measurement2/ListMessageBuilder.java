package app.measurement2;

import java.util.Collections;
import java.util.List;

public final class ListMessageBuilder extends BaseFunction implements Callable2 {
    public ListMessageBuilder() {
        super(ListMessage.defaultInstance());
    }

    public ListMessageBuilder(int i) {
        super(ListMessage.defaultInstance());
    }

    public final String getLabel() {
        return ((ListMessage) instance).getLabel();
    }

    public final List getItems() {
        return Collections.unmodifiableList(((ListMessage) instance).getItemList());
    }

    public final long getTimestamp() {
        return ((ListMessage) instance).getTimestamp();
    }

    public final long getTotal() {
        return ((ListMessage) instance).getTotal();
    }

    public final ListItem getItem(int i) {
        return ((ListMessage) instance).getItem(i);
    }

    public final void addItem(ItemWrapper itemWrapper) {
        ensureMutable();
        ListMessage.appendItem((ListMessage) instance, (ListItem) itemWrapper.getValue());
    }
}
