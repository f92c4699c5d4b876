/*
 * Message type that declares no fields of its own; its layout is built from an empty object array.
 * The default instance is registered when the class loads. dynamicMethod maps op 1 to 1, op 3 to
 * the layout, op 4 to a new instance, op 5 to a builder and op 6 to the default instance; every
 * other op gives null.
 */
package app.measurement2;

public final class IntegerValueFactory extends GeneratedMessage implements ProtoMarker {
    private static final IntegerValueFactory DEFAULT_INSTANCE;

    static {
        IntegerValueFactory message = new IntegerValueFactory();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(IntegerValueFactory.class, message);
    }

    public static IntegerValueFactory getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IntegerValueFactoryBuilder newBuilder() {
        return (IntegerValueFactoryBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }


    @Override
    public final Object dynamicMethod(int op) {
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new IntegerValueFactory();
            case 4:
                return new IntegerValueFactoryBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
