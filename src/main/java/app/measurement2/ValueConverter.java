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
        switch (valueType.getKind() - 1) {
            case 1:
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
                List ListData = new ArrayList(valueType.getValuesList());
                ArrayList arrayList = new ArrayList();
                Iterator it = ListData.iterator();
                while (it.hasNext()) {
                    arrayList.add(fromProto((ValueType) it.next()));
                }
                return new FunctionValue(valueType.getFunctionName(), arrayList);
            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
    }

    public static Value fromObject(Object obj) {
        if (obj == null) {
            return Value.NULL_VALUE;
        }
        if (obj instanceof String) {
            return new StringValue((String) obj);
        }
        if (obj instanceof Double) {
            return new NumberValue((Double) obj);
        }
        if (obj instanceof Long) {
            return new NumberValue(Double.valueOf(((Long) obj).doubleValue()));
        }
        if (obj instanceof Integer) {
            return new NumberValue(Double.valueOf(((Integer) obj).doubleValue()));
        }
        if (obj instanceof Boolean) {
            return new BooleanValue((Boolean) obj);
        }
        if (obj instanceof Map) {
            ValueMap valueMap = new ValueMap();
            for (Object obj2 : ((Map) obj).keySet()) {
                Value fromObject = fromObject(((Map) obj).get(obj2));
                if (obj2 != null) {
                    if (!(obj2 instanceof String)) {
                        obj2 = obj2.toString();
                    }
                    valueMap.put((String) obj2, fromObject);
                }
            }
            return valueMap;
        } else if (obj instanceof List) {
            ValueList valueList = new ValueList();
            for (Object obj2 : (List) obj) {
                Value fromObject2 = fromObject(obj2);
                valueList.set(valueList.size(), fromObject2);
            }
            return valueList;
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }
    }
}
