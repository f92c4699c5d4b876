/*
 * Protocol message with a repeated items list and a name string, reached by callers through one
 * shared default instance. The static block creates that instance once and registers it with
 * GeneratedMessage under this class, and dynamicMethod answers the runtime's numbered requests.
 */
package app.measurement2;

public final class EesActivity extends GeneratedMessage implements ProtoMarker {
    private static final EesActivity DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Starts as the shared ProtoArrayList.EMPTY list, not a list owned by this message.
     */
    private ProtoList<ValueType> items_ = ProtoArrayList.EMPTY;
    private String name_ = "";

    static {
        EesActivity message = new EesActivity();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EesActivity.class, message);
    }

    public final ProtoList getItems() {
        return this.items_;
    }

    public final String getName() {
        return this.name_;
    }

    public static EesActivity defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op is shifted down by one, so op 1 reaches case 0, op 3 the message info, op 4 a new
        // instance, op 5 a builder and op 6 the shared default; op 2 and any other value return
        // null.
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", "", "", ValueType.class};
                return new RawMessageInfo(defaultInstance(), "", objects);
            case 3:
                return new EesActivity();
            case 4:
                return new EesActivityBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
