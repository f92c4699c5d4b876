package app.measurement;

/**
 * One configuration value: its name, its default and the flag it is read from. The type of the
 * default is the type of the value.
 */
public final class ConfigKey {
    public final String name;
    public final Object defaultValue;
    public final ValueSupplier source;

    public ConfigKey(String name, Object defaultValue, ValueSupplier source) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.source = source;
    }

    /**
     * A value given by the caller wins; otherwise the flag's value, otherwise the default.
     */
    public final Object get(Object value) {
        if (value != null) {
            return value;
        }
        Object flag = source == null ? null : source.get();
        // The flag is read as text and converted to the default's type. A flag that does not
        // convert falls back to the default.
        Object read = flag == null ? null : convert(String.valueOf(flag));
        return read == null ? defaultValue : read;
    }

    /**
     * Reads text as a value of this key's type; null or text that does not parse gives get(null).
     */
    public final Object parse(String text) {
        if (text == null) {
            return get(null);
        }
        Object value = convert(text);
        return value == null ? get(null) : value;
    }

    /**
     * A number that does not parse gives null, so callers fall back to the flag or default. A
     * default of any other type makes the text itself the value.
     */
    private Object convert(String text) {
        try {
            if (defaultValue instanceof Integer) {
                return Integer.valueOf(text);
            }
            if (defaultValue instanceof Long) {
                return Long.valueOf(text);
            }
            if (defaultValue instanceof Double) {
                return Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Boolean conversion never fails: any text other than "true", in any case, reads as false.
        if (defaultValue instanceof Boolean) {
            return Boolean.valueOf(text);
        }
        return text;
    }
}
