/*
 * Carries the calling app's registration across the binder as a safe parcel. writeToParcel writes
 * each field under its numbered id inside one object header, and the CREATOR decodes those same
 * ids. The full constructor stores every argument and replaces only a null tag. The shorter
 * constructor takes its arguments in a different order, rejects an empty appId, and fills
 * consentTimestamp with 0 and userIdentifier with null. Every field is final, so an instance
 * cannot change after it is built.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The calling app as the measurement service sees it, sent with every binder call. Field ids 2-27
 * (17 and 20 unused) are the ones AppInfoCreator reads.
 */
public final class AppRegistration extends AbstractSafeParcelable {
    /**
     * The reader and writeToParcel must agree on every field id. If an id changes on only one
     * side, that field decodes to its default or lands in the wrong field.
     */
    public static final Parcelable.Creator<AppRegistration> CREATOR = new AppInfoCreator();
    public final String appId;                // 2: package name
    public final String gmpAppId;             // 3
    public final String versionName;          // 4
    public final String appStore;             // 5
    public final long gmpVersion;             // 6
    public final long devCertHash;            // 7
    public final String bundleLabel;          // 8
    public final boolean collectionEnabled;   // 9: false stores only the app row
    public final boolean resetDataPending;    // 10
    public final long versionCode;            // 11: Integer.MIN_VALUE when absent
    public final String firebaseInstanceId;   // 12
    public final long timestamp;              // 13: 0 = now
    public final long consentTimestamp;       // 14
    public final int appType;                 // 15: 0 installed app, 1 instant app
    public final boolean adIdCollectionEnabled; // 16
    public final boolean deferredAnalytics;   // 18
    public final String secondaryAppId;       // 19: admob app id
    public final Boolean adPersonalization;   // 21: manifest setting, null when absent
    public final long version;                // 22
    public final List<String> safelistedEvents; // 23: null = all
    public final String consentSettings;      // 24
    public final String tag;                  // 25
    public final String sourceId;             // 26
    public final String userIdentifier;       // 27

    /**
     * Arguments follow the field order, ids 2 to 27. No argument is checked here, so a null appId
     * passes through unchanged.
     */
    public AppRegistration(String appId, String gmpAppId, String versionName, String appStore, long gmpVersion,
            long devCertHash, String bundleLabel, boolean collectionEnabled, boolean resetDataPending, long versionCode,
            String firebaseInstanceId, long timestamp, long consentTimestamp, int appType, boolean adIdCollectionEnabled,
            boolean deferredAnalytics, String secondaryAppId, Boolean adPersonalization, long version,
            List<String> safelistedEvents, String consentSettings, String tag, String sourceId, String userIdentifier) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.versionName = versionName;
        this.appStore = appStore;
        this.gmpVersion = gmpVersion;
        this.devCertHash = devCertHash;
        this.bundleLabel = bundleLabel;
        this.collectionEnabled = collectionEnabled;
        this.resetDataPending = resetDataPending;
        this.versionCode = versionCode;
        this.firebaseInstanceId = firebaseInstanceId;
        this.timestamp = timestamp;
        this.consentTimestamp = consentTimestamp;
        this.appType = appType;
        this.adIdCollectionEnabled = adIdCollectionEnabled;
        this.deferredAnalytics = deferredAnalytics;
        this.secondaryAppId = secondaryAppId;
        this.adPersonalization = adPersonalization;
        this.version = version;
        this.safelistedEvents = safelistedEvents;
        this.consentSettings = consentSettings;
        // Normalizing tag to "" means field 25 is always present in the parcel. A null string
        // written with writeNull false is left out entirely.
        this.tag = tag == null ? "" : tag;
        this.sourceId = sourceId;
        this.userIdentifier = userIdentifier;
    }

    /** The form the handler rebuilds from a stored app row (versionCode comes fourth). */
    public AppRegistration(String appId, String gmpAppId, String versionName, long versionCode, String appStore,
            long gmpVersion, long devCertHash, String bundleLabel, boolean collectionEnabled, boolean resetDataPending,
            String firebaseInstanceId, long timestamp, int appType, boolean adIdCollectionEnabled, boolean deferredAnalytics,
            String secondaryAppId, Boolean adPersonalization, long version, List<String> safelistedEvents,
            String consentSettings, String tag, String sourceId) {
        // checkNotEmpty throws on a null or empty appId before any field is assigned. versionCode
        // moves from the fourth argument to the tenth slot of the full constructor, and the fixed
        // 0L and null fill consentTimestamp and userIdentifier.
        this(Preconditions.checkNotEmpty(appId), gmpAppId, versionName, appStore, gmpVersion, devCertHash, bundleLabel,
                collectionEnabled, resetDataPending, versionCode, firebaseInstanceId, timestamp, 0L, appType, adIdCollectionEnabled,
                deferredAnalytics, secondaryAppId, adPersonalization, version, safelistedEvents, consentSettings, tag,
                sourceId, null);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the start position, and finishObjectHeader then patches the
        // total length there. The reader's validateObjectHeader relies on that length to find
        // where the object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string is omitted instead of being written as null, so the
        // reader keeps its default for that id.
        SafeParcelWriter.writeString(parcel, 2, appId, false);
        SafeParcelWriter.writeString(parcel, 3, gmpAppId, false);
        SafeParcelWriter.writeString(parcel, 4, versionName, false);
        SafeParcelWriter.writeString(parcel, 5, appStore, false);
        SafeParcelWriter.writeLong(parcel, 6, gmpVersion);
        SafeParcelWriter.writeLong(parcel, 7, devCertHash);
        SafeParcelWriter.writeString(parcel, 8, bundleLabel, false);
        SafeParcelWriter.writeBoolean(parcel, 9, collectionEnabled);
        SafeParcelWriter.writeBoolean(parcel, 10, resetDataPending);
        SafeParcelWriter.writeLong(parcel, 11, versionCode);
        SafeParcelWriter.writeString(parcel, 12, firebaseInstanceId, false);
        SafeParcelWriter.writeLong(parcel, 13, timestamp);
        SafeParcelWriter.writeLong(parcel, 14, consentTimestamp);
        SafeParcelWriter.writeInt(parcel, 15, appType);
        SafeParcelWriter.writeBoolean(parcel, 16, adIdCollectionEnabled);
        SafeParcelWriter.writeBoolean(parcel, 18, deferredAnalytics);
        SafeParcelWriter.writeString(parcel, 19, secondaryAppId, false);
        // A null Boolean is omitted, so the reader can still tell an absent manifest setting apart
        // from an explicit true or false.
        SafeParcelWriter.writeBooleanObject(parcel, 21, adPersonalization, false);
        SafeParcelWriter.writeLong(parcel, 22, version);
        // A null list is omitted the same way, which keeps the "all events" meaning intact on the
        // reading side.
        SafeParcelWriter.writeStringList(parcel, 23, safelistedEvents, false);
        SafeParcelWriter.writeString(parcel, 24, consentSettings, false);
        SafeParcelWriter.writeString(parcel, 25, tag, false);
        SafeParcelWriter.writeString(parcel, 26, sourceId, false);
        SafeParcelWriter.writeString(parcel, 27, userIdentifier, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
