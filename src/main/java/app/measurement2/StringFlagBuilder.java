/*
 * A flag whose value is its raw text: parsing returns the string unchanged, and the given default
 * is used as is.
 */
package app.measurement2;

public final class StringFlagBuilder extends FlagBuilder {
    public StringFlagBuilder(FlagFactory factory, String name, String defaultValue) {
        super(factory, name, defaultValue);
    }

    @Override
    public final Object parse(String text) {
        return text;
    }
}
