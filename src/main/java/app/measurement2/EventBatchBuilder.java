package app.measurement2;

import java.util.ArrayList;

public final class EventBatchBuilder extends BaseProtoMessage implements ProtoMarker {
    public EventBatchBuilder() {
        super(AppMetadata.getDefaultInstance());
    }

    public EventBatchBuilder(int ignored) {
        super(AppMetadata.getDefaultInstance());
    }

    public final void setTimestamp(int index) {
        ensureMutable();
        AppMetadata.setTimestamp((AppMetadata) this.instance, index);
    }

    public final void setCount(int count) {
        ensureMutable();
        AppMetadata.setCount((AppMetadata) this.instance, count);
    }

    public final void addAllEvents(ArrayList events) {
        ensureMutable();
        AppMetadata.addAllEvents((AppMetadata) this.instance, events);
    }

    public final void setItem(ItemBuilder builder) {
        ensureMutable();
        AppMetadata.setEvent((AppMetadata) this.instance, (Item) builder.build());
    }

    public final String getSource() {
        return ((AppMetadata) this.instance).getSource();
    }

    public final void setListAt(int index, ListMessageBuilder builder) {
        ensureMutable();
        AppMetadata.setListAt((AppMetadata) this.instance, index, (ListMessage) builder.build());
    }

    public final void clearTimestamp() {
        ensureMutable();
        AppMetadata.clearTimestamp((AppMetadata) this.instance);
    }

    public final void clearCount() {
        ensureMutable();
        AppMetadata.clearCount((AppMetadata) this.instance);
    }

    public final void clearEvents() {
        ensureMutable();
        AppMetadata.clearEvents((AppMetadata) this.instance);
    }

    public final void addAllItems(ArrayList items) {
        ensureMutable();
        AppMetadata.addAllItems((AppMetadata) this.instance, items);
    }

    public final void setSource(String source) {
        ensureMutable();
        AppMetadata.setSource((AppMetadata) this.instance, source);
    }

    public final void setTotal(long total) {
        ensureMutable();
        AppMetadata.setTotal((AppMetadata) this.instance, total);
    }

    public final String getLabel() {
        return ((AppMetadata) this.instance).getLabel();
    }

    public final void clearSource() {
        ensureMutable();
        AppMetadata.clearSource((AppMetadata) this.instance);
    }

    public final void clearLabel() {
        ensureMutable();
        AppMetadata.clearLabel((AppMetadata) this.instance);
    }

    public final void clearList() {
        ensureMutable();
        AppMetadata.clearList((AppMetadata) this.instance);
    }

    public final void clear() {
        ensureMutable();
        AppMetadata.clear((AppMetadata) this.instance);
    }
}
