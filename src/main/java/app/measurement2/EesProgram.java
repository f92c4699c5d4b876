/*
 * A message carrying a list of ValueType statements and an optional RuntimeProgram, with one
 * default instance built and registered when the class loads. Static mutators change the given
 * message in place, and dynamicMethod answers the generic message operations by number.
 */
package app.measurement2;

public final class EesProgram extends GeneratedMessage implements ProtoMarker {
    private static final EesProgram DEFAULT_INSTANCE;
    private int bitField0;
    /**
     * Starts as the shared empty list; addStatements replaces it with a mutable copy before the
     * first add.
     */
    private ProtoList<ValueType> statements_ = ProtoArrayList.EMPTY;
    private RuntimeProgram runtimeProgram_;

    static {
        EesProgram message = new EesProgram();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(EesProgram.class, message);
    }

    public static EesProgram getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ProtoList getStatementsList() {
        return this.statements_;
    }

    public final RuntimeProgram getRuntimeProgram() {
        RuntimeProgram runtimeProgram = this.runtimeProgram_;
        // An unset field yields RuntimeProgram's default instance instead of null.
        return runtimeProgram == null ? RuntimeProgram.getDefaultInstance() : runtimeProgram;
    }

    public static void addStatements(EesProgram message, ValueType value) {
        if (!message.statements_.isMutable()) {
            message.statements_ = GeneratedMessage.mutableCopyWithCapacity(message.statements_);
        }
        message.statements_.add(value);
    }

    // Dispatches the generic message operations by number.
    @Override
    public final Object dynamicMethod(int op) {
        Object[] objects;
        // Operation numbers are shifted down by one, so op 1 returns the byte 1, op 4 a new empty
        // message and op 6 the default instance; op 2 falls through to null.
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                objects = new Object[]{"", "", ValueType.class, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new EesProgram();
            case 4:
                return new EesProgramBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
