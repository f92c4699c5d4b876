package app.measurement2;

/**
 * The settings flag of the flag provider, as FlagsSupplier hands it out.
 */
public final class SettingsSource implements SettingsHandler {
    public static final BooleanFlagBuilder FLAG =
            new FlagFactory(UriFactory.getUri(), false, true).createBooleanFlag("measurement.settings.valid", false);

    @Override
    public final boolean isValid() {
        return (Boolean) FLAG.get();
    }

    @Override
    public final void reset() {
    }
}
