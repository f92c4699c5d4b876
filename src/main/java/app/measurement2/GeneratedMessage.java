/*
 * Encodes lite messages through reflection. Each subclass registers its default instance from a
 * static block, and the layout from dynamicMethod(3) is cached per class. Field numbers come from
 * layout position, field i being number i + 1. getSerializedSize, writeTo and mergeFrom all walk
 * that same order, so the size computed first matches what is written. mergeFrom recurses into
 * nested messages through fresh readers, and copy freezes lists before sharing them.
 */
package app.measurement2;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the messages. {@code dynamicMethod(op)} gives: 1 initialized flag, 3 layout, 4 new
 * instance, 5 new builder, 6 default instance. Encoding, parsing, copying and equality go over the
 * fields that the layout ({@link RawMessageInfo}) takes from the message class. Fields holding
 * their default value are not written.
 */
public abstract class GeneratedMessage extends ProtoMessageType implements ProtoMarker {
    /**
     * Filled by registerDefaultInstance, which each message's static initializer calls; keyed by
     * concrete class.
     */
    private static final Map<Class, GeneratedMessage> defaultInstances = new ConcurrentHashMap<>();
    /**
     * Layouts cached per class by messageInfo; a concurrent map, since any thread may fill it.
     */
    private static final Map<Class, RawMessageInfo> infos = new ConcurrentHashMap<>();

    public Object unknownFields = ProtoUtil.emptyUnknownFields;

    public abstract Object dynamicMethod(int op);

    public static void registerDefaultInstance(Class type, GeneratedMessage defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    static GeneratedMessage defaultInstanceOf(Class type) {
        GeneratedMessage instance = defaultInstances.get(type);
        // Absent while the class is not yet initialized: Class.forName with initialize=true runs
        // its static block, which registers the instance, and the map is read again. The result
        // can still be null if that class registers nothing.
        if (instance == null) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            instance = defaultInstances.get(type);
        }
        return instance;
    }

    public static ProtoList mutableCopyWithCapacity(ProtoList list) {
        int size = list.size();
        // Doubles the capacity, or starts at 10 for an empty list; a 3-element list gets room for
        // 6.
        return list.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
    }

    public final RawMessageInfo messageInfo() {
        RawMessageInfo info = infos.get(getClass());
        // Two threads may both miss and each build a layout; the last put wins and later calls
        // reuse it.
        if (info == null) {
            info = (RawMessageInfo) dynamicMethod(3);
            infos.put(getClass(), info);
        }
        return info;
    }

    public final ProtoBuilder newBuilderForType() {
        return (ProtoBuilder) dynamicMethod(5);
    }

    /** A builder editing a copy of this message. */
    public final ProtoBuilder toBuilder() {
        ProtoBuilder builder = newBuilderForType();
        // The builder is pointed at this instance itself; no copy is made here.
        builder.instance = this;
        builder.isBuilt = true;
        return builder;
    }

    public final byte[] toByteArray() {
        // The size is computed first so the array is exact; writeTo must emit the same fields in
        // the same order, which it does by mirroring getSerializedSize.
        int size = getSerializedSize();
        byte[] bytes = new byte[size];
        writeTo(new ByteArrayWriter(bytes, size));
        return bytes;
    }

    @Override
    public final int getSerializedSize() {
        RawMessageInfo info = messageInfo();
        int size = 0;
        for (int i = 0; i < info.fields.length; i++) {
            Object value = get(info.fields[i], this);
            // Every repeated element is counted, defaults included; only singular fields are
            // skipped when they hold their default.
            if (info.repeated[i]) {
                for (Object element : (ProtoList) value) {
                    // The field number is the layout position plus one: the third field (i = 2) is
                    // sized and written as number 3.
                    size += sizeOf(info.kinds[i], i + 1, element);
                }
            } else if (!isDefault(value)) {
                size += sizeOf(info.kinds[i], i + 1, value);
            }
        }
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) {
        RawMessageInfo info = messageInfo();
        for (int i = 0; i < info.fields.length; i++) {
            Object value = get(info.fields[i], this);
            if (info.repeated[i]) {
                for (Object element : (ProtoList) value) {
                    write(output, info.kinds[i], i + 1, element);
                }
            } else if (!isDefault(value)) {
                write(output, info.kinds[i], i + 1, value);
            }
        }
    }

    /**
     * Reads fields until the end of the input: scalars replace, lists append, messages merge, and
     * fields named bitField* (the has-bits) are or-ed in. Unknown field numbers are skipped.
     */
    public final void mergeFrom(ByteArrayReader reader) {
        RawMessageInfo info = messageInfo();
        // A zero tag means the end of the input and ends the loop.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // A tag is field number << 3 | wire type: tag 18 gives field 2, index 1, wire type 2.
            int i = (tag >>> 3) - 1;
            // Numbers beyond the layout are skipped, so input carrying extra fields still parses.
            if (i >= info.fields.length) {
                reader.skipField(tag);
                continue;
            }
            int kind = info.kinds[i];
            // A field whose wire type disagrees with its layout kind is rejected rather than
            // misread.
            if ((tag & 7) != RawMessageInfo.wireType(kind)) {
                throw ByteArrayReader.fail(new InvalidWireTypeException());
            }
            Field field = info.fields[i];
            Object old = get(field, this);
            Object value;
            if (kind == RawMessageInfo.MESSAGE) {
                // A singular message that is already set is merged into a copy of the old one, so
                // the old object stays unchanged; repeated entries and unset fields start from a
                // new instance of the field's type.
                GeneratedMessage message = old == null || info.repeated[i]
                        ? (GeneratedMessage) defaultInstanceOf(info.types[i]).dynamicMethod(4) : ((GeneratedMessage) old).copy();
                // Nested messages are length-delimited: their bytes are read whole and parsed by a
                // recursive mergeFrom on a separate reader.
                byte[] bytes = reader.readBytes();
                message.mergeFrom(new ByteArrayReader(bytes, bytes.length));
                value = message;
            } else {
                value = read(reader, kind);
            }
            if (info.repeated[i]) {
                ProtoList list = (ProtoList) old;
                // Lists shared by copy are frozen, so appending first needs a mutable copy.
                if (!list.isMutable()) {
                    list = mutableCopyWithCapacity(list);
                }
                list.add(value);
                value = list;
            } else if (kind == RawMessageInfo.INT && field.getName().startsWith("bitField")) {
                value = (Integer) old | (Integer) value;
            } else if (kind == RawMessageInfo.LONG && field.getName().startsWith("bitField")) {
                value = (Long) old | (Long) value;
            }
            set(field, this, value);
        }
    }

    /** A new instance holding the same values; lists become shared and immutable. */
    final GeneratedMessage copy() {
        // Freezing the lists before they are shared means neither message can change the other's
        // list in place; a later append goes through mutableCopyWithCapacity.
        makeImmutable();
        GeneratedMessage copy = (GeneratedMessage) dynamicMethod(4);
        for (Field field : messageInfo().fields) {
            set(field, copy, get(field, this));
        }
        return copy;
    }

    final void makeImmutable() {
        for (Field field : messageInfo().fields) {
            Object value = get(field, this);
            if (value instanceof ProtoList) {
                ((ProtoList) value).makeImmutable();
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The classes must match exactly, so messages of different types are never equal, even
        // with identical field values.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        // Only layout fields take part; nested messages and lists compare with their own equals.
        for (Field field : messageInfo().fields) {
            if (!Objects.equals(get(field, this), get(field, other))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built over the same fields as equals, so equal messages hash alike.
        int hash = getClass().hashCode();
        for (Field field : messageInfo().fields) {
            hash = hash * 31 + Objects.hashCode(get(field, this));
        }
        return hash;
    }

    private static boolean isDefault(Object value) {
        if (value instanceof Boolean) {
            return !(Boolean) value;
        } else if (value instanceof Double) {
            // Raw bits, so -0.0 counts as set and is written, while only +0.0 is skipped.
            return Double.doubleToRawLongBits((Double) value) == 0;
        } else if (value instanceof Float) {
            return Float.floatToRawIntBits((Float) value) == 0;
        } else if (value instanceof Number) {
            // Covers Integer and Long fields: any zero is the default.
            return ((Number) value).longValue() == 0;
        } else if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        // Nested messages reach here; they count as default only when null.
        return value == null;
    }

    private static int sizeOf(int kind, int number, Object value) {
        int tagSize = CodedOutputStream.computeTagSize(number);
        switch (kind) {
            case RawMessageInfo.INT:
                // In protobuf, computeInt32SizeNoTag sizes a negative value as a ten-byte varint.
                return tagSize + CodedOutputStream.computeInt32SizeNoTag((Integer) value);
            case RawMessageInfo.LONG:
                return tagSize + CodedOutputStream.computeUInt64SizeNoTag((Long) value);
            case RawMessageInfo.BOOL:
                return tagSize + 1;
            case RawMessageInfo.DOUBLE:
                return tagSize + 8;
            case RawMessageInfo.FLOAT:
                return tagSize + 4;
            case RawMessageInfo.STRING:
                return tagSize + CodedOutputStream.computeStringSizeNoTag((String) value);
            default:
                int size = ((GeneratedMessage) value).getSerializedSize();
                // A nested message costs its tag, a varint length prefix and its body; for
                // example, a 5-byte body under field 1 takes 1 + 1 + 5 = 7 bytes.
                return tagSize + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
        }
    }

    private static void write(CodedOutputStream output, int kind, int number, Object value) {
        switch (kind) {
            case RawMessageInfo.INT:
                output.writeInt32(number, (Integer) value);
                break;
            case RawMessageInfo.LONG:
                output.writeUInt64(number, (Long) value);
                break;
            case RawMessageInfo.BOOL:
                output.writeBool(number, (Boolean) value);
                break;
            case RawMessageInfo.DOUBLE:
                // Doubles and floats travel as their raw bits in fixed 8-byte and 4-byte slots.
                output.writeFixed64(number, Double.doubleToRawLongBits((Double) value));
                break;
            case RawMessageInfo.FLOAT:
                output.writeFixed32(number, Float.floatToRawIntBits((Float) value));
                break;
            case RawMessageInfo.STRING:
                output.writeString(number, (String) value);
                break;
            default:
                output.writeMessage(number, (GeneratedMessage) value);
        }
    }

    private static Object read(ByteArrayReader reader, int kind) {
        switch (kind) {
            case RawMessageInfo.INT:
                // Read as a 64-bit varint and truncated, which restores negative int32 values that
                // were written sign-extended.
                return (int) reader.readUInt64();
            case RawMessageInfo.LONG:
                return reader.readUInt64();
            case RawMessageInfo.BOOL:
                return reader.readUInt64() != 0;
            case RawMessageInfo.DOUBLE:
                return Double.longBitsToDouble(reader.readFixed(8));
            case RawMessageInfo.FLOAT:
                return Float.intBitsToFloat((int) reader.readFixed(4));
            default:
                // Only strings reach the default branch, because message fields are handled before
                // read is called.
                return new String(reader.readBytes(), EncodingSupport.UTF8);
        }
    }

    private static Object get(Field field, Object message) {
        try {
            return field.get(message);
        } catch (IllegalAccessException e) {
            // Every layout field must be accessible by reflection; otherwise any walk fails with
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object message, Object value) {
        try {
            field.set(message, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
