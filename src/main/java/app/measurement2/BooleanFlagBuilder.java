/*
 * Builds a flag whose text parses to a Boolean: "true" or "1" give TRUE, "false" or "0" give FALSE
 * (the words in any case), and anything else, null included, gives null.
 */
package app.measurement2;

public final class BooleanFlagBuilder extends FlagBuilder {
    public BooleanFlagBuilder(FlagFactory factory, String name, Boolean defaultValue) {
        super(factory, name, defaultValue);
    }

    @Override
    public final Object parse(String text) {
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return Boolean.FALSE;
        }
        return null;
    }
}
