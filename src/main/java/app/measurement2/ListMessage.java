package app.measurement2;

public final class ListMessage extends GeneratedMessage implements ProtoMarker {
    private static final ListMessage DEFAULT_INSTANCE;
    private int bitField0;
    private long count_;
    private long duration_;
    private int code_;
    private ProtoList<ListItem> items_ = ProtoArrayList.EMPTY;
    private String name_ = "";

    static {
        ListMessage message = new ListMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(ListMessage.class, message);
    }

    public static void clearItems(ListMessage message) {
        message.items_ = ProtoArrayList.EMPTY;
    }

    public static ListMessageBuilder newBuilder() {
        return (ListMessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static ListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        return this.name_;
    }

    public static void setName(ListMessage message, String name) {
        name.getClass();
        message.bitField0 |= 1;
        message.name_ = name;
    }

    public final int getItemsCount() {
        return this.items_.size();
    }

    public final ListItem getItems(int i) {
        return (ListItem) this.items_.get(i);
    }

    public final void ensureItemsIsMutable() {
        ProtoList items = this.items_;
        if (!items.isMutable()) {
            this.items_ = GeneratedMessage.mutableCopyWithCapacity(items);
        }
    }

    public final ProtoList getItemsList() {
        return this.items_;
    }

    public static void addItems(ListMessage message, ListItem item) {
        message.ensureItemsIsMutable();
        message.items_.add(item);
    }

    public static void addAllItems(ListMessage message, Iterable items) {
        message.ensureItemsIsMutable();
        ProtoMessageType.addAll(items, message.items_);
    }

    public static void setItems(ListMessage message, int i, ListItem item) {
        message.ensureItemsIsMutable();
        message.items_.set(i, item);
    }

    public static void removeItems(ListMessage message, int i) {
        message.ensureItemsIsMutable();
        message.items_.remove(i);
    }

    public final boolean hasDuration() {
        return (this.bitField0 & 2) != 0;
    }

    public final long getDuration() {
        return this.duration_;
    }

    public static void setDuration(long value, ListMessage message) {
        message.bitField0 |= 2;
        message.duration_ = value;
    }

    public final boolean hasCount() {
        return (this.bitField0 & 4) != 0;
    }

    public final long getCount() {
        return this.count_;
    }

    public static void setCount(long value, ListMessage message) {
        message.bitField0 |= 4;
        message.count_ = value;
    }

    public final boolean hasCode() {
        return (this.bitField0 & 8) != 0;
    }

    public final int getCode() {
        return this.code_;
    }

    // Dispatches the generic message operations by number.
    @Override
    public final Object dynamicMethod(int op) {
        Object[] objects;
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                objects = new Object[]{"", "", ListItem.class, "", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ListMessage();
            case 4:
                return new ListMessageBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final boolean hasTimestampMillis() {
        return hasDuration();
    }

    public final long getTimestampMillis() {
        return getDuration();
    }

    public final long getTimestamp() {
        return getDuration();
    }

    public final boolean hasPreviousTimestampMillis() {
        return hasCount();
    }

    public final long getPreviousTimestampMillis() {
        return getCount();
    }

    public final ProtoList<ListItem> getItems() {
        return this.items_;
    }

    public final ProtoList<ListItem> getParamsList() {
        return this.items_;
    }

    public final int getParamsCount() {
        return getItemsCount();
    }

    public final int getParamCount() {
        return getItemsCount();
    }

    public final int getSize() {
        return getSerializedSize();
    }

    public static void setTimestamp(long value, ListMessage message) {
        setDuration(value, message);
    }

    public static void addParam(ListMessage message, ListItem item) {
        addItems(message, item);
    }

    public static void setParam(ListMessage message, int i, ListItem item) {
        setItems(message, i, item);
    }

    public static void setItem(ListMessage message, int i, ListItem item) {
        setItems(message, i, item);
    }

    public static void removeParam(ListMessage message, int i) {
        removeItems(message, i);
    }

    public static ListMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
