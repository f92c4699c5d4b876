package app.measurement2;

/**
 * The provider flag of the flag provider.
 */
public final class ProviderFlags {
    public static final BooleanFlagBuilder FLAG =
            new FlagFactory(UriFactory.getUri(), false, true).createBooleanFlag("measurement.provider.value", false);

    public final boolean value() {
        // Unboxing means a null flag value would throw NullPointerException.
        return (Boolean) FLAG.get();
    }
}
