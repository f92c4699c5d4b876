package app.measurement;

/** The kinds of storage an app's user can consent to; the order is the order in the consent string. */
public enum ConsentType {
    /**
     * Reordering or inserting entries shifts the character positions in stored consent strings.
     */
    AD_STORAGE,
    ANALYTICS_STORAGE
}
