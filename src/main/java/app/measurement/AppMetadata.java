/*
 * Keeps one mutable record of app state for a single non-empty key, bound to a MeasurementCore
 * whose task executor every constructor, getter and setter uses to assert it runs on the task
 * thread. Each setter compares the incoming value with the stored one and ORs the result into
 * dirty, so a run of writes leaves dirty true if any of them changed something. Nothing in this
 * class resets dirty, so whoever reads it decides when the record counts as saved. Strings are
 * compared with the null-safe Objects.equal, and numbers and booleans with !=.
 */
package app.measurement;

import android.text.TextUtils;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import java.util.ArrayList;
import java.util.List;

public final class AppMetadata {
    public long attempts;
    public long bufferSize;
    public ArrayList items;
    public long size;
    public String sourceId;
    /**
     * Supplies the task executor behind every thread assertion, and is checked non-null in the
     * constructor.
     */
    public final MeasurementCore store;
    /**
     * Checked non-empty in the constructor and final, so getKey never returns null or "".
     */
    public final String key;
    public String versionName;
    public String adId;
    public String secondaryAppId;
    public String appInstanceId;
    public boolean adIdCollectionEnabled;
    public long devCertHash;
    public boolean collectionEnabled;
    public String bundleLabel;
    public Boolean enabled;
    public long deadline;
    public long startTime;
    public long configFetchedTime;
    public long version;
    public long failedConfigFetchTime;
    public long elapsed;
    public long createdAt;
    public long versionCode;
    // Set whenever a setter changes a stored value.
    public boolean dirty;
    public long startOffset;
    public String appStore;
    public long gmpVersion;
    public String gmpAppId;
    public long endOffset;
    public String firebaseInstanceId;

    public AppMetadata(MeasurementCore store, String key) {
        Preconditions.checkNotNull(store);
        Preconditions.checkNotEmpty(key);
        this.store = store;
        this.key = key;
        // The thread check runs after both fields are assigned, and creating a record off the task
        // thread fails at this point.
        store.getTaskExecutor().assertOnTaskThread();
    }

    public final void setVersion(long version) {
        this.store.getTaskExecutor().assertOnTaskThread();
        // With version 3 stored, setVersion(3) leaves dirty as it was and setVersion(4) sets it,
        // and a later setVersion(3) cannot clear it again.
        this.dirty |= this.version != version;
        this.version = version;
    }

    public final void setSize(long size) {
        // The argument check comes before the thread check, so a negative size is rejected with
        // IllegalArgumentException and nothing is stored.
        Preconditions.checkArgument(size >= 0);
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.size != size;
        this.size = size;
    }

    public final long getVersionCode() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.versionCode;
    }

    public final void setVersionCode(long versionCode) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.versionCode != versionCode;
        this.versionCode = versionCode;
    }

    public final String getAppInstanceId() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.appInstanceId;
    }

    public final void setAppInstanceId(String appInstanceId) {
        this.store.getTaskExecutor().assertOnTaskThread();
        // Objects.equal treats two nulls as equal, so setting null over null does not mark the
        // record dirty, while null over "x" does.
        this.dirty |= !Objects.equal(this.appInstanceId, appInstanceId);
        this.appInstanceId = appInstanceId;
    }

    public final void setBundleLabel(String bundleLabel) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.bundleLabel, bundleLabel);
        this.bundleLabel = bundleLabel;
    }

    public final void setAppStore(String appStore) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.appStore, appStore);
        this.appStore = appStore;
    }

    /**
     * Returns the current bundle label and clears it, marking the record dirty if it was non-null.
     */
    public final String consumeBundleLabel() {
        this.store.getTaskExecutor().assertOnTaskThread();
        String bundleLabel = this.bundleLabel;
        setBundleLabel(null);
        return bundleLabel;
    }

    public final String getFirebaseInstanceId() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.firebaseInstanceId;
    }

    public final void setStartOffset(long startOffset) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.startOffset != startOffset;
        this.startOffset = startOffset;
    }

    public final void setFirebaseInstanceId(String firebaseInstanceId) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.firebaseInstanceId, firebaseInstanceId);
        this.firebaseInstanceId = firebaseInstanceId;
    }

    public final void setEndOffset(long endOffset) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.endOffset != endOffset;
        this.endOffset = endOffset;
    }

    /**
     * An empty GMP app id is stored as null, so "" and null compare equal and don't set the dirty flag.
     */
    public final void setGmpAppId(String gmpAppId) {
        this.store.getTaskExecutor().assertOnTaskThread();
        if (TextUtils.isEmpty(gmpAppId)) {
            gmpAppId = null;
        }
        // Comparison happens after normalisation, so passing "" when "abc" is stored marks the
        // record dirty and stores null.
        this.dirty |= !Objects.equal(this.gmpAppId, gmpAppId);
        this.gmpAppId = gmpAppId;
    }

    public final String getSecondaryAppId() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.secondaryAppId;
    }

    /**
     * As with the GMP app id, empty input is stored as null.
     */
    public final void setSecondaryAppId(String secondaryAppId) {
        this.store.getTaskExecutor().assertOnTaskThread();
        if (TextUtils.isEmpty(secondaryAppId)) {
            secondaryAppId = null;
        }
        // The stored value is only ever null or a non-empty string, because empty input is turned
        // into null before this point.
        this.dirty |= !Objects.equal(this.secondaryAppId, secondaryAppId);
        this.secondaryAppId = secondaryAppId;
    }

    public final void setCollectionEnabled(boolean collectionEnabled) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.collectionEnabled != collectionEnabled;
        this.collectionEnabled = collectionEnabled;
    }

    public final void setGmpVersion(long gmpVersion) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.gmpVersion != gmpVersion;
        this.gmpVersion = gmpVersion;
    }

    public final void setAdId(String adId) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.adId, adId);
        this.adId = adId;
    }

    public final void setItems(List list) {
        this.store.getTaskExecutor().assertOnTaskThread();
        // Lists are compared element by element, so passing a different list with the same
        // contents changes nothing and keeps the stored list.
        if (!Objects.equal(this.items, list)) {
            // Here dirty is assigned directly instead of ORed, because this branch runs only when
            // the value differs.
            this.dirty = true;
            // A changed list is copied into a new ArrayList, so later changes to the caller's list
            // do not reach the stored items, and null is stored as null.
            this.items = list != null ? new ArrayList(list) : null;
        }
    }

    public final String getKey() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.key;
    }

    public final void setConfigFetchedTime(long configFetchedTime) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.configFetchedTime != configFetchedTime;
        this.configFetchedTime = configFetchedTime;
    }

    public final String getVersionName() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.versionName;
    }

    public final void setVersionName(String versionName) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.versionName, versionName);
        this.versionName = versionName;
    }

    public final void setDevCertHash(long devCertHash) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.devCertHash != devCertHash;
        this.devCertHash = devCertHash;
    }

    public final String getGmpAppId() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.gmpAppId;
    }

    // Upload bookkeeping: index and times of the last bundle built for this app.
    public long bundleIndex;
    public long lastBundleStartTimestamp;
    public long lastBundleEndTimestamp;
    public boolean checkAccountTypes;

    public final void setLastBundleStartTimestamp(long lastBundleStartTimestamp) {
        this.store.getTaskExecutor().assertOnTaskThread();
        // These two timestamps follow the same compare-then-store rule as every other setter, so
        // writing the current value again does not mark the record dirty.
        this.dirty |= this.lastBundleStartTimestamp != lastBundleStartTimestamp;
        this.lastBundleStartTimestamp = lastBundleStartTimestamp;
    }

    public final void setLastBundleEndTimestamp(long lastBundleEndTimestamp) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.lastBundleEndTimestamp != lastBundleEndTimestamp;
        this.lastBundleEndTimestamp = lastBundleEndTimestamp;
    }
}
