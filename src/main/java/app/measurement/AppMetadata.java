package app.measurement;

import android.text.TextUtils;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable metadata for one key, to be touched only on the task thread; every setter asserts this.
 */
public final class AppMetadata {
    public long attempts;
    public long bufferSize;
    public ArrayList items;
    public long size;
    public String sourceId;
    public final MeasurementCore store;
    public final String key;
    public String label;
    public String owner;
    public String description;
    public String name;
    public boolean active;
    public long retryCount;
    public boolean visible;
    public String path;
    public Boolean enabled;
    public long deadline;
    public long startTime;
    public long priority;
    public long version;
    public long fetchedAt;
    public long elapsed;
    public long createdAt;
    public long lastModified;
    // Set whenever a setter changes a stored value.
    public boolean dirty;
    public long startOffset;
    public String mimeType;
    public long duration;
    public String title;
    public long endOffset;
    public String url;

    /**
     * Takes a non-null store and a non-empty key; construction must also happen on the task
     * thread.
     */
    public AppMetadata(MeasurementCore store, String key) {
        Preconditions.checkNotNull(store);
        Preconditions.checkNotEmpty(key);
        this.store = store;
        this.key = key;
        store.getTaskExecutor().assertOnTaskThread();
    }

    public final void setVersion(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.version != j;
        this.version = j;
    }

    public final void setSize(long j) {
        // Negative sizes are rejected before the thread check.
        Preconditions.checkArgument(j >= 0);
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.size != j;
        this.size = j;
    }

    public final long getLastModified() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.lastModified;
    }

    public final void setLastModified(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.lastModified != j;
        this.lastModified = j;
    }

    public final String getName() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.name;
    }

    public final void setName(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.name, str);
        this.name = str;
    }

    public final void setPath(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.path, str);
        this.path = str;
    }

    public final void setMimeType(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.mimeType, str);
        this.mimeType = str;
    }

    /**
     * Returns the current path and clears it, marking the record dirty if it was non-null.
     */
    public final String consumePath() {
        this.store.getTaskExecutor().assertOnTaskThread();
        String str = this.path;
        setPath(null);
        return str;
    }

    public final String getUrl() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.url;
    }

    public final void setStartOffset(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.startOffset != j;
        this.startOffset = j;
    }

    public final void setUrl(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.url, str);
        this.url = str;
    }

    public final void setEndOffset(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.endOffset != j;
        this.endOffset = j;
    }

    /**
     * An empty title is stored as null, so "" and null compare equal and don't set the dirty flag.
     */
    public final void setTitle(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        if (true == TextUtils.isEmpty(str)) {
            str = null;
        }
        this.dirty |= !Objects.equal(this.title, str);
        this.title = str;
    }

    public final String getDescription() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.description;
    }

    /**
     * As with the title, empty input is stored as null.
     */
    public final void setDescription(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        if (true == TextUtils.isEmpty(str)) {
            str = null;
        }
        this.dirty |= !Objects.equal(this.description, str);
        this.description = str;
    }

    public final void setVisible(boolean z) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.visible != z;
        this.visible = z;
    }

    public final void setDuration(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.duration != j;
        this.duration = j;
    }

    public final void setOwner(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.owner, str);
        this.owner = str;
    }

    /**
     * Stores a copy of the list so later changes by the caller don't reach this record; equal
     * lists are ignored and leave the flag untouched.
     */
    public final void setItems(List list) {
        this.store.getTaskExecutor().assertOnTaskThread();
        if (!Objects.equal(this.items, list)) {
            this.dirty = true;
            this.items = list != null ? new ArrayList(list) : null;
        }
    }

    public final String getKey() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.key;
    }

    public final void setPriority(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.priority != j;
        this.priority = j;
    }

    public final String getLabel() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.label;
    }

    public final void setLabel(String str) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= !Objects.equal(this.label, str);
        this.label = str;
    }

    public final void setRetryCount(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.retryCount != j;
        this.retryCount = j;
    }

    public final String getTitle() {
        this.store.getTaskExecutor().assertOnTaskThread();
        return this.title;
    }

    // Upload bookkeeping: index and times of the last bundle built for this app.
    public long bundleIndex;
    public long lastBundleStartTimestamp;
    public long lastBundleEndTimestamp;
    public boolean checkAccountTypes;

    public final void setLastBundleStartTimestamp(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.lastBundleStartTimestamp != j;
        this.lastBundleStartTimestamp = j;
    }

    public final void setLastBundleEndTimestamp(long j) {
        this.store.getTaskExecutor().assertOnTaskThread();
        this.dirty |= this.lastBundleEndTimestamp != j;
        this.lastBundleEndTimestamp = j;
    }

    public final String getAppInstanceId() {
        return getName();
    }
}
