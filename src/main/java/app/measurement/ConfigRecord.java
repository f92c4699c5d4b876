package app.measurement;

/** An app's stored remote config as read from the apps table. */
public final class ConfigRecord {
    public final String lastModifiedTime;
    public final String eTag;
    public final byte[] remoteConfig;

    /**
     * The remoteConfig array is stored as passed, so later changes to it show through.
     */
    public ConfigRecord(String lastModifiedTime, String eTag, byte[] remoteConfig) {
        this.lastModifiedTime = lastModifiedTime;
        this.eTag = eTag;
        this.remoteConfig = remoteConfig;
    }
}
