/*
 * Converts wire-level ValueType messages and plain Java objects into the Value hierarchy.
 * fromProto dispatches on the message kind and recurses into function arguments. fromObject
 * dispatches on runtime type, turning numbers into double-backed NumberValues and recursing
 * through maps and lists. Null gives UNDEFINED_VALUE in fromProto and NULL_VALUE in fromObject,
 * and any unsupported kind or type throws IllegalArgumentException.
 */
package app.measurement2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ValueConverter {
    public static Value fromProto(ValueType valueType) {
        if (valueType == null) {
            return Value.UNDEFINED_VALUE;
        }
        // Subtracting one maps kinds 2 to 5 onto cases 1 to 4; every other kind, including 1,
        // reaches the default and throws.
        switch (valueType.getKind() - 1) {
            case 1:
                // A missing string payload gives UNSET_VALUE, while a missing number or boolean
                // payload gives a wrapper holding null.
                return valueType.hasStringValue() ? new StringValue(valueType.getStringValue()) : Value.UNSET_VALUE;
            case 2:
                if (valueType.hasNumberValue()) {
                    return new NumberValue(Double.valueOf(valueType.getNumberValue()));
                }
                return new NumberValue(null);
            case 3:
                if (valueType.hasBooleanValue()) {
                    return new BooleanValue(Boolean.valueOf(valueType.getBooleanValue()));
                }
                return new BooleanValue(null);
            case 4:
                List values = new ArrayList(valueType.getValuesList());
                ArrayList arguments = new ArrayList();
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    arguments.add(fromProto((ValueType) it.next()));
                }
                return new FunctionValue(valueType.getFunctionName(), arguments);
            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
    }

    public static Value fromObject(Object object) {
        if (object == null) {
            return Value.NULL_VALUE;
        }
        if (object instanceof String) {
            return new StringValue((String) object);
        }
        if (object instanceof Double) {
            return new NumberValue((Double) object);
        }
        if (object instanceof Long) {
            // Longs and ints are widened to double, so longs beyond 2^53 in magnitude can round.
            return new NumberValue(Double.valueOf(((Long) object).doubleValue()));
        }
        if (object instanceof Integer) {
            return new NumberValue(Double.valueOf(((Integer) object).doubleValue()));
        }
        if (object instanceof Boolean) {
            return new BooleanValue((Boolean) object);
        }
        if (object instanceof Map) {
            ValueMap valueMap = new ValueMap();
            for (Object key : ((Map) object).keySet()) {
                // The value is converted before the key is checked, so a null key's value can
                // still throw before the entry is dropped; non-string keys use toString, so
                // Integer 7 becomes "7".
                Value converted = fromObject(((Map) object).get(key));
                if (key != null) {
                    if (!(key instanceof String)) {
                        key = key.toString();
                    }
                    valueMap.put((String) key, converted);
                }
            }
            return valueMap;
        } else if (object instanceof List) {
            ValueList valueList = new ValueList();
            for (Object element : (List) object) {
                Value converted = fromObject(element);
                // Setting at index size() appends, which keeps the list order.
                valueList.set(valueList.size(), converted);
            }
            return valueList;
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }
    }
}
