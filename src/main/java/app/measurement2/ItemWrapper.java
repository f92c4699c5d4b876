package app.measurement2;

public final class ItemWrapper extends ProtoBuilder {
    public ItemWrapper() {
        super(ListItem.getDefaultInstance());
    }

    public final void setName(String name) {
        copyOnWrite();
        ListItem.setName((ListItem) instance, name);
    }

    public final void setKey(String name) {
        setName(name);
    }

    public final void setIntValue(long value) {
        copyOnWrite();
        ListItem.setIntValue((ListItem) instance, value);
    }
}
