package app.measurement;

/**
 * An app's consent: "G1" followed by one character per ConsentType, '1' granted, '0' denied, '-'
 * or nothing not set. A type that is not set counts as granted.
 */
public final class ConsentSettings {
    /**
     * Every type is unset, so every type counts as granted.
     */
    public static final ConsentSettings DEFAULT = new ConsentSettings(new Boolean[ConsentType.values().length]);
    private final Boolean[] values;

    private ConsentSettings(Boolean[] values) {
        this.values = values;
    }

    public static ConsentSettings parse(String text) {
        Boolean[] values = new Boolean[ConsentType.values().length];
        // Null, or text without the "G1" prefix, leaves every type unset.
        if (text != null && text.startsWith("G1")) {
            // Characters beyond the known types are ignored, and a short string leaves the rest
            // unset. For example, "G10" denies AD_STORAGE and leaves ANALYTICS_STORAGE unset.
            for (int i = 0; i < values.length && i + 2 < text.length(); i++) {
                char c = text.charAt(i + 2);
                values[i] = c == '1' ? Boolean.TRUE : c == '0' ? Boolean.FALSE : null;
            }
        }
        return new ConsentSettings(values);
    }

    public final boolean isGranted(ConsentType type) {
        // This identity check holds because values only ever hold the Boolean constants or null.
        return values[type.ordinal()] != Boolean.FALSE;
    }

    /** This consent with the types that the other one sets taken from it. */
    public final ConsentSettings merge(ConsentSettings other) {
        // The clone leaves this instance unchanged.
        Boolean[] merged = values.clone();
        for (int i = 0; i < merged.length; i++) {
            if (other.values[i] != null) {
                merged[i] = other.values[i];
            }
        }
        return new ConsentSettings(merged);
    }

    public final String serialize() {
        StringBuilder text = new StringBuilder("G1");
        for (Boolean value : values) {
            // The output parses back to the same values. For example, {false, null} gives "G10-".
            text.append(value == null ? '-' : value ? '1' : '0');
        }
        return text.toString();
    }
}
