/*
 * A long flag parsed with Long.valueOf; text such as "12x", or a number beyond Long.MAX_VALUE,
 * gives null, so the default applies.
 */
package app.measurement2;

public final class LongFlagBuilder extends FlagBuilder {
    public LongFlagBuilder(FlagFactory factory, String name, Long defaultValue) {
        super(factory, name, defaultValue);
    }

    @Override
    public final Object parse(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
