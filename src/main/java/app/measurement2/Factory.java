package app.measurement2;

/**
 * The shared flag of the flag provider, as SharedProvider hands it out.
 */
public final class Factory implements BooleanFlag {
    public static final BooleanFlagBuilder FLAG =
            new FlagFactory(UriFactory.getUri(), false, true).createBooleanFlag("measurement.shared.enabled", false);

    @Override
    public final boolean get() {
        // The cast holds because FLAG was built as a boolean flag with default false.
        return (Boolean) FLAG.get();
    }
}
