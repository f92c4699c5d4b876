package app.measurement2;

import java.util.Map;

import app.measurement.ValueSupplier;

/**
 * A named flag of the flag provider with its default. The provider's rows are read through the
 * current flag source; a value is read once and kept until the source or the rows change.
 */
public abstract class FlagBuilder implements ValueSupplier {
    public final FlagFactory factory;
    public final String name;
    public final Object defaultValue;

    public FlagBuilder(FlagFactory factory, String name, Object defaultValue) {
        this.factory = factory;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The flag's text as this flag's type, or null when it does not parse. */
    public abstract Object parse(String text);

    @Override
    public final Object get() {
        Map cache = FlagOverrides.values;
        // A cached entry wins even when it is null. Null means no row or an unparsable value, and
        // the default is returned without asking the provider again.
        synchronized (cache) {
            if (cache.containsKey(name)) {
                Object value = cache.get(name);
                return value == null ? defaultValue : value;
            }
        }
        // With no source yet, the default is returned and nothing is cached, so a read after the
        // source is set still reaches the provider.
        FlagSource source = FlagContext.current;
        if (source == null) {
            return defaultValue;
        }
        ContentProviderFlagMap map = ContentProviderFlagMap.getInstance(source.getContext().getContentResolver(), factory.uri, null);
        Object text = map == null ? null : map.getValue(name);
        Object value = text == null ? null : parse((String) text);
        // The read happens outside the lock, so two threads may both read; the later put wins.
        synchronized (cache) {
            cache.put(name, value);
        }
        return value == null ? defaultValue : value;
    }
}
