/*
 * A message for one logged event: a name, a timestamp, a previous timestamp, a count and a list of
 * EventParam items. Setters record presence in bitField0 bits that the has-methods test; list
 * mutators copy the list to a mutable one before editing. Many methods are second names for the
 * same data: params and items are one list, and getTimestamp reads timestampMillis_. A default
 * instance is registered at class load and backs newBuilder and defaultInstance.
 */
package app.measurement2;

public final class EventMessage extends GeneratedMessage implements ProtoMarker {
    private static final EventMessage DEFAULT_INSTANCE;
    /**
     * Presence bits: 1 name, 2 timestamp, 4 previous timestamp, 8 count.
     */
    private int bitField0;
    private long previousTimestampMillis_;
    private long timestampMillis_;
    private int count_;
    private ProtoList<EventParam> items_ = ProtoArrayList.EMPTY;
    private String name_ = "";

    static {
        EventMessage message = new EventMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EventMessage.class, message);
    }

    public static void clearItems(EventMessage message) {
        // Resets to the shared empty list without touching any bit; the next add makes a mutable
        // copy again.
        message.items_ = ProtoArrayList.EMPTY;
    }

    public static EventMessageBuilder newBuilder() {
        return (EventMessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static EventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        return this.name_;
    }

    public static void setName(EventMessage message, String name) {
        // A null name throws NullPointerException here, before the bit is set.
        name.getClass();
        message.bitField0 |= 1;
        message.name_ = name;
    }

    public final int getItemsCount() {
        return this.items_.size();
    }

    public final EventParam getItems(int i) {
        return (EventParam) this.items_.get(i);
    }

    public final void ensureItemsIsMutable() {
        // Only an immutable list is copied; a list already mutable is edited in place.
        ProtoList items = this.items_;
        if (!items.isMutable()) {
            this.items_ = GeneratedMessage.mutableCopyWithCapacity(items);
        }
    }

    public final ProtoList getItemsList() {
        return this.items_;
    }

    public static void addItems(EventMessage message, EventParam item) {
        message.ensureItemsIsMutable();
        message.items_.add(item);
    }

    public static void addAllItems(EventMessage message, Iterable items) {
        message.ensureItemsIsMutable();
        ProtoMessageType.addAll(items, message.items_);
    }

    public static void setItems(EventMessage message, int i, EventParam item) {
        message.ensureItemsIsMutable();
        message.items_.set(i, item);
    }

    public static void removeItems(EventMessage message, int i) {
        message.ensureItemsIsMutable();
        // Removing index i shifts later items down by one, so with three items, removing 0 leaves
        // the old items 1 and 2 at 0 and 1.
        message.items_.remove(i);
    }

    public final boolean hasTimestampMillis() {
        return (this.bitField0 & 2) != 0;
    }

    public final long getTimestampMillis() {
        return this.timestampMillis_;
    }

    /**
     * The value comes before the message in this signature, unlike setName and addItems.
     */
    public static void setTimestamp(long value, EventMessage message) {
        message.bitField0 |= 2;
        message.timestampMillis_ = value;
    }

    public final boolean hasPreviousTimestampMillis() {
        return (this.bitField0 & 4) != 0;
    }

    public final long getPreviousTimestampMillis() {
        return this.previousTimestampMillis_;
    }

    public static void setPreviousTimestampMillis(long value, EventMessage message) {
        message.bitField0 |= 4;
        message.previousTimestampMillis_ = value;
    }

    public final boolean hasCount() {
        return (this.bitField0 & 8) != 0;
    }

    public final int getCount() {
        return this.count_;
    }

    // Dispatches the generic message operations by number.
    @Override
    public final Object dynamicMethod(int op) {
        Object[] objects;
        // op minus one chooses the operation: op 1 gives the byte 1, op 3 layout info naming
        // EventParam as the item class, op 4 a new message, op 5 a builder, op 6 the default
        // instance; others give null.
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                objects = new Object[]{"", "", EventParam.class, "", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new EventMessage();
            case 4:
                return new EventMessageBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final long getTimestamp() {
        return getTimestampMillis();
    }

    public final ProtoList<EventParam> getItems() {
        return this.items_;
    }

    public final ProtoList<EventParam> getParamsList() {
        return this.items_;
    }

    public final int getParamsCount() {
        return getItemsCount();
    }

    public final int getParamCount() {
        return getItemsCount();
    }

    public final int getSize() {
        // The size of the encoded message as getSerializedSize reports it, not the item count.
        return getSerializedSize();
    }

    public static void addParam(EventMessage message, EventParam item) {
        addItems(message, item);
    }

    public static void setParam(EventMessage message, int i, EventParam item) {
        setItems(message, i, item);
    }

    public static void setItem(EventMessage message, int i, EventParam item) {
        setItems(message, i, item);
    }

    public static void removeParam(EventMessage message, int i) {
        removeItems(message, i);
    }

    public static EventMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
