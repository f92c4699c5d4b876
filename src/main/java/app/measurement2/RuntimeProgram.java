/*
 * A message holding one repeated field of EesActivity entries, read through a list getter and a
 * count. The field starts on the shared frozen empty list, and this class exposes no method that
 * adds entries.
 */
package app.measurement2;

import java.util.List;

public final class RuntimeProgram extends GeneratedMessage implements ProtoMarker {
    private static final RuntimeProgram DEFAULT_INSTANCE;
    /**
     * getActivityList returns this field itself, not a copy.
     */
    private ProtoList<EesActivity> activity_ = ProtoArrayList.EMPTY;

    static {
        RuntimeProgram message = new RuntimeProgram();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(RuntimeProgram.class, message);
    }

    public static RuntimeProgram getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final List<EesActivity> getActivityList() {
        return activity_;
    }

    public final int getActivityCount() {
        return activity_.size();
    }

    @Override
    public final Object dynamicMethod(int op) {
        // Same request codes as the other messages: op 4 gives a new empty instance, op 5 a plain
        // ProtoBuilder for this type, and op 3 the layout, built from the single instance field.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new RuntimeProgram();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
