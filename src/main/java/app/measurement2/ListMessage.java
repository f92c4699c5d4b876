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
        ListMessage listMessage = new ListMessage();
        DEFAULT_INSTANCE = listMessage;
        GeneratedMessage.registerDefaultInstance(ListMessage.class, listMessage);
    }

    public static void clearItems(ListMessage listMessage) {
        listMessage.items_ = ProtoArrayList.EMPTY;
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

    public static void setName(ListMessage listMessage, String str) {
        str.getClass();
        listMessage.bitField0 |= 1;
        listMessage.name_ = str;
    }

    public final int getItemsCount() {
        return this.items_.size();
    }

    public final ListItem getItems(int i) {
        return (ListItem) this.items_.get(i);
    }

    public final void ensureItemsIsMutable() {
        ProtoList protoList = this.items_;
        if (!protoList.isMutable()) {
            this.items_ = GeneratedMessage.mutableCopyWithCapacity(protoList);
        }
    }

    public final ProtoList getItemsList() {
        return this.items_;
    }

    public static void addItems(ListMessage listMessage, ListItem listItem) {
        listMessage.ensureItemsIsMutable();
        listMessage.items_.add(listItem);
    }

    public static void addAllItems(ListMessage listMessage, Iterable iterable) {
        listMessage.ensureItemsIsMutable();
        ProtoMessageType.addAll(iterable, listMessage.items_);
    }

    public static void setItems(ListMessage listMessage, int i, ListItem listItem) {
        listMessage.ensureItemsIsMutable();
        listMessage.items_.set(i, listItem);
    }

    public static void removeItems(ListMessage listMessage, int i) {
        listMessage.ensureItemsIsMutable();
        listMessage.items_.remove(i);
    }

    public final boolean hasDuration() {
        return (this.bitField0 & 2) != 0;
    }

    public final long getDuration() {
        return this.duration_;
    }

    public static void setDuration(long j, ListMessage listMessage) {
        listMessage.bitField0 |= 2;
        listMessage.duration_ = j;
    }

    public final boolean hasCount() {
        return (this.bitField0 & 4) != 0;
    }

    public final long getCount() {
        return this.count_;
    }

    public static void setCount(long j, ListMessage listMessage) {
        listMessage.bitField0 |= 4;
        listMessage.count_ = j;
    }

    public final boolean hasCode() {
        return (this.bitField0 & 8) != 0;
    }

    public final int getCode() {
        return this.code_;
    }

    // Dispatches the generic message operations by number.
    @Override
    public final Object dynamicMethod(int i) {
        Object[] objects;
        switch (i - 1) {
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

    public static void setTimestamp(long j, ListMessage listMessage) {
        setDuration(j, listMessage);
    }

    public static void addParam(ListMessage listMessage, ListItem listItem) {
        addItems(listMessage, listItem);
    }

    public static void setParam(ListMessage listMessage, int i, ListItem listItem) {
        setItems(listMessage, i, listItem);
    }

    public static void setItem(ListMessage listMessage, int i, ListItem listItem) {
        setItems(listMessage, i, listItem);
    }

    public static void removeParam(ListMessage listMessage, int i) {
        removeItems(listMessage, i);
    }

    public static ListMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
