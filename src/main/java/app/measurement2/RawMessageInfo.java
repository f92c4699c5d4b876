package app.measurement2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * Layout of a message type. The info string and slots carry no field names here, so the layout
 * comes from the message class itself: its instance fields, in declaration order, are the fields
 * numbered 1, 2, 3, ... A list field's element type comes from its type argument; LongList
 * fields hold int64 values.
 */
public final class RawMessageInfo {
    public static final int INT = 0, LONG = 1, BOOL = 2, DOUBLE = 3, FLOAT = 4, STRING = 5, MESSAGE = 6;
    /**
     * Indexed by kind: INT, LONG and BOOL are varint (0), DOUBLE is 1, FLOAT is 5, STRING and
     * MESSAGE are 2.
     */
    private static final int[] WIRE_TYPES = {0, 0, 0, 1, 5, 2, 2};

    public final GeneratedMessage defaultInstance;
    public final Field[] fields;
    // Value kind of each field (of its elements for a list), and whether it is a list.
    public final int[] kinds;
    public final boolean[] repeated;
    public final Class[] types;

    /**
     * info and objects are never read; only the class's fields shape the layout.
     */
    public RawMessageInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = (GeneratedMessage) defaultInstance;
        ArrayList<Field> list = new ArrayList<>();
        // getDeclaredFields sees only this class's own fields, not inherited ones; static fields
        // such as DEFAULT_INSTANCE are skipped.
        for (Field field : defaultInstance.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // Lets the private underscore fields be read and written.
                field.setAccessible(true);
                list.add(field);
            }
        }
        fields = list.toArray(new Field[0]);
        kinds = new int[fields.length];
        repeated = new boolean[fields.length];
        types = new Class[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Class type = fields[i].getType();
            repeated[i] = ProtoList.class.isAssignableFrom(type);
            if (LongList.class.isAssignableFrom(type)) {
                // LongList has no type argument, so its elements are fixed to LONG.
                type = Long.class;
            } else if (repeated[i]) {
                // Expects ProtoList<T> with a class argument; a raw field type fails this cast
                // with ClassCastException.
                type = (Class) ((ParameterizedType) fields[i].getGenericType()).getActualTypeArguments()[0];
            }
            types[i] = type;
            kinds[i] = kindOf(type, fields[i]);
        }
    }

    private static int kindOf(Class type, Field field) {
        if (type == int.class) {
            return INT;
        } else if (type == long.class || type == Long.class) {
            return LONG;
        } else if (type == boolean.class) {
            return BOOL;
        } else if (type == double.class) {
            return DOUBLE;
        } else if (type == float.class) {
            return FLOAT;
        } else if (type == String.class) {
            return STRING;
        } else if (GeneratedMessage.class.isAssignableFrom(type)) {
            return MESSAGE;
        }
        // Throws during construction, so one unsupported field breaks the whole message type.
        throw new IllegalStateException("No wire form for " + field);
    }

    public static int wireType(int kind) {
        // A kind outside 0..6 throws ArrayIndexOutOfBoundsException.
        return WIRE_TYPES[kind];
    }

    public final GeneratedMessage getDefaultInstance() {
        return defaultInstance;
    }
}
