package app.measurement;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import ads.UploadCallback;
import common.Preconditions;
import app.measurement2.BundleMessage;
import app.measurement2.BatchMessage;
import app.measurement2.EventBatchBuilder;
import proto.FeatureFlags;
import timing.Clock;

/**
 * Coordinates one upload pass for analytics bundles queued in the local event database, sending at
 * most one batch for one app per call.
 */
public final class AnalyticsEventHandler implements Environment {
    public int retryCount;
    public ArrayList listeners;
    public EventDatabase database;
    public TaskScheduler scheduler;
    public AdIdStore adIdProvider;
    public boolean processingUpload;
    public boolean uploadRequested;
    public long lastUploadTime;
    public boolean closed = false;
    public final MeasurementCore appContext;
    public long maxRawEventRowId;
    public final ComponentImpl appMeasurement;
    public final ProtoTextFormatter bundleCodec;
    public final EventHelper eventDeliverer;
    public final RemoteConfigStore configCache;
    public final HashMap appStatuses;

    /**
     * Runs on the worker thread and returns early, without sending, when service use is undecided
     * or decided for, when an upload is pending or in flight, when the network is down, or when
     * nothing is queued. The finally block always clears processingUpload and calls
     * afterUploadAttempt, even on early return.
     */
    public final void uploadData() {
        ConsentType adStorage = ConsentType.AD_STORAGE;
        getTaskExecutor().flush();
        ensureInitialized();
        processingUpload = true;
        try {
            Boolean serviceUsed = appContext.getSchedulerHelper().isServiceUsed();
            // A null answer means the client and service split is not decided yet, so uploading
            // now could send the same data twice.
            if (serviceUsed == null) {
                getLogger().getInfoLogger()
                        .logSimple("Upload data called on the client side before use of service was decided");
                return;
            }
            if (serviceUsed) {
                getLogger().getDebugLogger()
                        .logSimple("Upload called in the client side when service should be used");
                return;
            }
            // A positive lastUploadTime makes this call only reschedule, so every path after this
            // point can assume it is zero.
            if (lastUploadTime > 0L) {
                scheduleUpload();
                return;
            }
            getTaskExecutor().flush();
            // A non-null listeners list marks an upload that is still in flight; starting a second
            // one would send the same queued rows again.
            if (listeners != null) {
                getLogger().getVerboseLogger().logSimple("Uploading requested multiple times");
                return;
            }
            EventHelper network = eventDeliverer;
            checkComponent(network);
            if (!network.isNetworkConnected()) {
                getLogger().getVerboseLogger().logSimple("Network not connected, ignoring upload request");
                scheduleUpload();
                return;
            }
            long now = ((Clock) getTimeProvider()).currentTimeMillis();
            ConfigRegistry config = getUploadHelper();
            int maxPasses = config.getInt(null, ConfigDefaults.MAX_UPLOAD_PASSES);
            getUploadHelper();
            // Example: with now at 10,000,000 ms and a stale age of 3,600,000 ms, the cutoff is
            // 6,400,000 ms.
            long staleCutoff = now - (Long) ConfigDefaults.STALE_DATA_AGE.get(null);
            // Turn stored raw events into queued bundles, at most maxPasses times.
            for (int i = 0; i < maxPasses && uploadBundles(staleCutoff); i++) {}
            long lastAttempt = adIdProvider.lastUploadAttempt.get();
            if (lastAttempt != 0L) {
                getLogger().getTraceLogger()
                        .log("Uploading events. Elapsed time since last upload attempt (ms)",
                        Math.abs(now - lastAttempt));
            }
            EventDatabase pendingDb = database;
            checkComponent(pendingDb);
            String appId = pendingDb.getNextAppIdToUpload();
            if (TextUtils.isEmpty(appId)) {
                // Nothing to upload: refresh the config of an app whose config has expired.
                maxRawEventRowId = -1L;
                EventDatabase configDb = database;
                checkComponent(configDb);
                getUploadHelper();
                long configCutoff = now - (Long) ConfigDefaults.STALE_DATA_AGE.get(null);
                configDb.checkOnWorkerThread();
                configDb.checkInitialized();
                String expiredAppId = null;
                Cursor configCursor = null;
                try {
                    configCursor = configDb.getWritableDatabase()
                            .rawQuery("select app_id from apps where app_id in (select distinct app_id from raw_events) and config_fetched_time < ? order by failed_config_fetch_time limit 1;",
                            new String[]{String.valueOf(configCutoff)});
                    if (configCursor.moveToFirst()) {
                        expiredAppId = configCursor.getString(0);
                    } else {
                        configDb.core.getLogger().getVerboseLogger()
                                .logSimple("No expired configs for apps with pending events");
                    }
                } catch (SQLiteException e) {
                    configDb.core.getLogger().getDebugLogger().log("Error selecting expired configs", e);
                } finally {
                    if (configCursor != null) {
                        configCursor.close();
                    }
                }
                if (!TextUtils.isEmpty(expiredAppId)) {
                    EventDatabase appDb = database;
                    checkComponent(appDb);
                    DirtyRecord appInfo = appDb.getAppInfo(expiredAppId);
                    if (appInfo != null) {
                        fetchConfig(appInfo);
                    }
                }
                return;
            }
            // The high-water mark is read only once per upload cycle; it stays -1 if raw_events is
            // empty or the query fails.
            if (maxRawEventRowId == -1L) {
                EventDatabase rowDb = database;
                checkComponent(rowDb);
                long maxRowId = -1L;
                Cursor rowCursor = null;
                try {
                    rowCursor = rowDb.getWritableDatabase()
                            .rawQuery("select rowid from raw_events order by rowid desc limit 1;", null);
                    if (rowCursor.moveToFirst()) {
                        maxRowId = rowCursor.getLong(0);
                    }
                } catch (SQLiteException e) {
                    rowDb.core.getLogger().getDebugLogger().log("Error querying raw events", e);
                } finally {
                    if (rowCursor != null) {
                        rowCursor.close();
                    }
                }
                maxRawEventRowId = maxRowId;
            }
            int maxBundles = getUploadHelper().getInt(appId, ConfigDefaults.MAX_BUNDLES_PER_BATCH);
            // Clamping at zero turns a negative configured size into 0, which the checkArgument
            // below then rejects.
            int maxBatchSize = Math.max(0, getUploadHelper().getInt(appId, ConfigDefaults.MAX_BATCH_SIZE_BYTES));
            EventDatabase queueDb = database;
            checkComponent(queueDb);
            queueDb.checkOnWorkerThread();
            queueDb.checkInitialized();
            // These checks throw IllegalArgumentException when the per-app config gives a
            // non-positive limit or the app id is empty.
            Preconditions.checkArgument(maxBundles > 0);
            Preconditions.checkArgument(maxBatchSize > 0);
            Preconditions.checkNotEmpty(appId);
            List bundles;
            Cursor queueCursor = null;
            try {
                queueCursor = queueDb.getWritableDatabase()
                        .query("queue", new String[]{"rowid", "data", "retry_count"},
                        "app_id=?", new String[]{appId}, null, null, "rowid", String.valueOf(maxBundles));
                if (!queueCursor.moveToFirst()) {
                    bundles = Collections.emptyList();
                } else {
                    ArrayList batch = new ArrayList<>();
                    int batchSize = 0;
                    do {
                        long rowId = queueCursor.getLong(0);
                        byte[] data;
                        try {
                            byte[] compressed = queueCursor.getBlob(1);
                            ProtoTextFormatter codec = queueDb.handler.bundleCodec;
                            checkComponent(codec);
                            try {
                                ByteArrayInputStream input = new ByteArrayInputStream(compressed);
                                GZIPInputStream gzipInput = new GZIPInputStream(input);
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = gzipInput.read(buffer);
                                    // A read of zero or less ends the stream and returns the bytes
                                    // decompressed so far.
                                    if (read <= 0) {
                                        gzipInput.close();
                                        input.close();
                                        data = output.toByteArray();
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                            } catch (IOException e) {
                                codec.core.getLogger().getDebugLogger().log("Failed to ungzip content", e);
                                // Rethrown so the outer catch can log it again with the app id and
                                // skip this row.
                                throw e;
                            }
                        } catch (IOException e) {
                            queueDb.core.getLogger().getDebugLogger()
                                    .logWithExtras(Logger2.wrapValue(appId), e, "Failed to unzip queued bundle. appId");
                            // A row that cannot be unzipped is skipped but stays in the queue,
                            // since its rowid is never added to the batch.
                            continue;
                        }
                        // Stop before the batch grows past the size limit, but always take one bundle.
                        if (!batch.isEmpty() && data.length + batchSize > maxBatchSize) {
                            break;
                        }
                        EventBatchBuilder builder;
                        try {
                            builder = (EventBatchBuilder) ProtoTextFormatter.mergeFrom(BundleMessage.newBuilder(), data);
                        } catch (IOException e) {
                            queueDb.core.getLogger().getDebugLogger()
                                    .logWithExtras(Logger2.wrapValue(appId), e, "Failed to merge queued bundle. appId");
                            // A bundle that cannot be parsed is skipped in the same way and is not
                            // sent.
                            continue;
                        }
                        // A null retry_count leaves the builder's default in place.
                        if (!queueCursor.isNull(2)) {
                            builder.setRetryCount(queueCursor.getInt(2));
                        }
                        batchSize += data.length;
                        batch.add(Pair.create((BundleMessage) builder.build(), Long.valueOf(rowId)));
                    } while (queueCursor.moveToNext() && batchSize <= maxBatchSize);
                    bundles = batch;
                }
            } catch (SQLiteException e) {
                queueDb.core.getLogger().getDebugLogger()
                        .logWithExtras(Logger2.wrapValue(appId), e, "Error querying bundles. appId");
                bundles = Collections.emptyList();
            } finally {
                if (queueCursor != null) {
                    queueCursor.close();
                }
            }
            if (bundles.isEmpty()) {
                return;
            }
            // With ad storage granted, no batch mixes two advertising ids. Bundles with an empty
            // id never cut the list, and the first bundle with a different id, plus all after it,
            // wait for a later pass.
            if (getConsentState(appId).isGranted(adStorage)) {
                // Keep only the leading bundles that share the first non-empty advertising id.
                String advertisingId = null;
                Iterator iterator = bundles.iterator();
                while (iterator.hasNext()) {
                    BundleMessage bundle = (BundleMessage) ((Pair) iterator.next()).first;
                    if (!bundle.getAdvertisingId().isEmpty()) {
                        advertisingId = bundle.getAdvertisingId();
                        break;
                    }
                }
                if (advertisingId != null) {
                    for (int i = 0; i < bundles.size(); i++) {
                        BundleMessage bundle = (BundleMessage) ((Pair) bundles.get(i)).first;
                        if (!bundle.getAdvertisingId().isEmpty() && !bundle.getAdvertisingId().equals(advertisingId)) {
                            // subList is a view of the list read from the cursor, which is only
                            // read from here on.
                            bundles = bundles.subList(0, i);
                            break;
                        }
                    }
                }
            }
            EventBatchBuilder batchBuilder = BatchMessage.newBuilder();
            int count = bundles.size();
            ArrayList rowIds = new ArrayList<>(bundles.size());
            ConfigRegistry gaiaConfig = getUploadHelper();
            boolean gaiaEnabled = "1".equals(gaiaConfig.configSource.getValue(appId, "gaia_collection_enabled"));
            // The gaia collection field survives only when the remote flag is "1" and ad storage
            // consent is granted.
            boolean keepGaia = gaiaEnabled && getConsentState(appId).isGranted(adStorage);
            boolean adStorageGranted = getConsentState(appId).isGranted(adStorage);
            boolean analyticsStorageGranted = getConsentState(appId).isGranted(ConsentType.ANALYTICS_STORAGE);
            FeatureFlags.initialize();
            // The enhanced id needs both the global switch and the per-app switch.
            boolean keepEnhancedId = getUploadHelper().getBoolean(null, ConfigDefaults.ENHANCED_ID_UPLOAD_ENABLED)
                    && getUploadHelper().getBoolean(appId, ConfigDefaults.ENHANCED_ID_UPLOAD_ENABLED_FOR_APP);
            // Each bundle is stamped with upload data and then has fields removed according to
            // consent and the app's redaction set. Row ids are gathered in the same order so the
            // callback can find the rows again.
            for (int i = 0; i < count; i++) {
                EventBatchBuilder builder =
                        (EventBatchBuilder) ((BundleMessage) ((Pair) bundles.get(i)).first).toBuilder();
                rowIds.add((Long) ((Pair) bundles.get(i)).second);
                getUploadHelper().ensureLoaded();
                // copyOnWrite comes before every direct write to builder.instance; a write without
                // it could reach an AppMetadata that was already built.
                builder.copyOnWrite();
                BundleMessage.setUploadFlag((BundleMessage) builder.instance);
                builder.copyOnWrite();
                BundleMessage.setUploadTimestamp((BundleMessage) builder.instance, now);
                builder.copyOnWrite();
                BundleMessage.setGmpVersion((BundleMessage) builder.instance);
                if (!keepGaia) {
                    builder.copyOnWrite();
                    BundleMessage.clearGaiaCollection((BundleMessage) builder.instance);
                }
                if (!adStorageGranted) {
                    builder.clearResettableDeviceId();
                    builder.clearLimitedAdTracking();
                }
                if (!analyticsStorageGranted) {
                    builder.copyOnWrite();
                    BundleMessage.clearAppInstanceId((BundleMessage) builder.instance);
                }
                RemoteConfigStore redactionConfig = this.configCache;
                checkComponent(redactionConfig);
                redactionConfig.checkOnWorkerThread();
                redactionConfig.loadConfigIfMissing(appId);
                // A null set means the app has no redaction config, so every redaction step below
                // is skipped.
                Set redactedFields = (Set) redactionConfig.eventNameSets.getOrDefault(appId, null);
                if (redactedFields != null) {
                    builder.copyOnWrite();
                    BundleMessage.addAllRedactedFields((BundleMessage) builder.instance, redactedFields);
                }
                RemoteConfigStore deviceModelConfig = this.configCache;
                checkComponent(deviceModelConfig);
                deviceModelConfig.checkOnWorkerThread();
                deviceModelConfig.loadConfigIfMissing(appId);
                if (deviceModelConfig.eventNameSets.getOrDefault(appId, null) != null
                        && (((Set) deviceModelConfig.eventNameSets.getOrDefault(appId, null)).contains("device_model")
                        || ((Set) deviceModelConfig.eventNameSets.getOrDefault(appId, null)).contains("device_info"))) {
                    builder.copyOnWrite();
                    BundleMessage.clearDeviceModel((BundleMessage) builder.instance);
                }
                RemoteConfigStore osVersionConfig = this.configCache;
                checkComponent(osVersionConfig);
                osVersionConfig.checkOnWorkerThread();
                osVersionConfig.loadConfigIfMissing(appId);
                if (osVersionConfig.eventNameSets.getOrDefault(appId, null) != null
                        && (((Set) osVersionConfig.eventNameSets.getOrDefault(appId, null)).contains("os_version")
                        || ((Set) osVersionConfig.eventNameSets.getOrDefault(appId, null)).contains("device_info"))) {
                    // With truncation on, "14.2.1" becomes "14". A version without a dot is left
                    // whole, and an empty one is left as it is.
                    if (getUploadHelper().getBoolean(appId, ConfigDefaults.TRUNCATE_OS_VERSION)) {
                        // Keep only the major part of the OS version.
                        String osVersion = ((BundleMessage) builder.instance).getOsVersion();
                        if (!TextUtils.isEmpty(osVersion)) {
                            int dotIndex = osVersion.indexOf(".");
                            if (dotIndex != -1) {
                                String majorVersion = osVersion.substring(0, dotIndex);
                                builder.copyOnWrite();
                                BundleMessage.setOsVersion((BundleMessage) builder.instance, majorVersion);
                            }
                        }
                    } else {
                        builder.copyOnWrite();
                        BundleMessage.clearOsVersion((BundleMessage) builder.instance);
                    }
                }
                RemoteConfigStore userIdConfig = this.configCache;
                checkComponent(userIdConfig);
                userIdConfig.checkOnWorkerThread();
                userIdConfig.loadConfigIfMissing(appId);
                if (userIdConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) userIdConfig.eventNameSets.getOrDefault(appId, null)).contains("user_id")) {
                    // Removes only the "_id" user property; the call returns -1 when there is
                    // none.
                    int userIdIndex = ProtoTextFormatter.indexOfParamName(builder, "_id");
                    if (userIdIndex != -1) {
                        builder.copyOnWrite();
                        BundleMessage.removeUserProperty((BundleMessage) builder.instance, userIdIndex);
                    }
                }
                RemoteConfigStore signalsConfig = this.configCache;
                checkComponent(signalsConfig);
                signalsConfig.checkOnWorkerThread();
                signalsConfig.loadConfigIfMissing(appId);
                if (signalsConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) signalsConfig.eventNameSets.getOrDefault(appId, null)).contains("google_signals")) {
                    builder.copyOnWrite();
                    BundleMessage.clearGaiaCollection((BundleMessage) builder.instance);
                }
                RemoteConfigStore instanceIdConfig = this.configCache;
                checkComponent(instanceIdConfig);
                instanceIdConfig.checkOnWorkerThread();
                instanceIdConfig.loadConfigIfMissing(appId);
                if (instanceIdConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) instanceIdConfig.eventNameSets.getOrDefault(appId, null)).contains("app_instance_id")) {
                    builder.copyOnWrite();
                    BundleMessage.clearAppInstanceId((BundleMessage) builder.instance);
                    // Replace the real instance id with a random one that is rotated after its lifetime.
                    TimedRecord record = (TimedRecord) appStatuses.get(appId);
                    boolean expired = true;
                    if (record != null) {
                        long startTime = record.startTime;
                        long expiresAt = getUploadHelper().getLong(appId, ConfigDefaults.APP_INSTANCE_ID_LIFETIME) + startTime;
                        // Uses elapsedRealtime, so a wall clock change does not renew or expire
                        // the substitute id.
                        expired = expiresAt < SystemClock.elapsedRealtime();
                    }
                    if (expired) {
                        // A missing record or an expired one gets a new random id, so the same
                        // substitute is reused for an app until its lifetime ends.
                        record = new TimedRecord(this, getCryptoRandom().generateId());
                        appStatuses.put(appId, record);
                    }
                    String randomInstanceId = record.name;
                    builder.copyOnWrite();
                    BundleMessage.setAppInstanceId((BundleMessage) builder.instance, randomInstanceId);
                }
                RemoteConfigStore enhancedIdConfig = this.configCache;
                checkComponent(enhancedIdConfig);
                enhancedIdConfig.checkOnWorkerThread();
                enhancedIdConfig.loadConfigIfMissing(appId);
                if (enhancedIdConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) enhancedIdConfig.eventNameSets.getOrDefault(appId, null)).contains("enhanced_user_id")) {
                    builder.copyOnWrite();
                    BundleMessage.clearEnhancedUserId((BundleMessage) builder.instance);
                }
                if (!keepEnhancedId) {
                    builder.copyOnWrite();
                    BundleMessage.clearEnhancedUserId((BundleMessage) builder.instance);
                }
                // The checksum covers the bundle as it was built before the checksum field was
                // set, so it must stay the last change to the bundle.
                if (getUploadHelper().getBoolean(appId, ConfigDefaults.ADD_BUNDLE_CHECKSUM)) {
                    byte[] bundleBytes = ((BundleMessage) builder.build()).toByteArray();
                    ProtoTextFormatter codec = bundleCodec;
                    checkComponent(codec);
                    builder.setChecksum(codec.md5Checksum(bundleBytes));
                }
                batchBuilder.copyOnWrite();
                BatchMessage.addBundle((BatchMessage) batchBuilder.instance, (BundleMessage) builder.build());
            }
            String batchLog;
            // The batch is formatted as text only when verbose logging is on, since formatting
            // costs time even when nothing is logged.
            if (Log.isLoggable(getLogger().getLogTag(), Log.VERBOSE)) {
                ProtoTextFormatter codec = bundleCodec;
                checkComponent(codec);
                batchLog = codec.formatBatch((BatchMessage) batchBuilder.build());
            } else {
                batchLog = null;
            }
            checkComponent(bundleCodec);
            byte[] batchBytes = ((BatchMessage) batchBuilder.build()).toByteArray();
            RemoteConfigStore urlConfig = appMeasurement.handler.configCache;
            checkComponent(urlConfig);
            String subdomain = urlConfig.getUploadSubdomain(appId);
            String uploadUrl;
            if (!TextUtils.isEmpty(subdomain)) {
                Uri uri = Uri.parse((String) ConfigDefaults.UPLOAD_URL.get(null));
                Uri.Builder uriBuilder = uri.buildUpon();
                // Example: subdomain "eu" and authority "host.com" give "eu.host.com"; path and
                // query are kept.
                uriBuilder.authority(subdomain + "." + uri.getAuthority());
                uploadUrl = uriBuilder.build().toString();
            } else {
                uploadUrl = (String) ConfigDefaults.UPLOAD_URL.get(null);
            }
            try {
                URL url = new URL(uploadUrl);
                // Cannot fail here, because an empty bundle list already returned earlier.
                Preconditions.checkArgument(!rowIds.isEmpty());
                if (listeners != null) {
                    getLogger().getDebugLogger().logSimple("Set uploading progress before finishing the previous upload");
                } else {
                    // Keeps the sent row ids so the upload callback knows which queue rows to act
                    // on. The list stays non-null until that callback clears it, which blocks
                    // further uploads.
                    listeners = new ArrayList<>(rowIds);
                }
                adIdProvider.lastUploadStart.set(now);
                // The "?" branch cannot be reached, since count is at least one here.
                String uploadAppId = count > 0 ? batchBuilder.getFirstBundle().getAppId() : "?";
                getLogger().getVerboseLogger()
                        .logFull("Uploading data. app, uncompressed size, data", uploadAppId, batchBytes.length, batchLog);
                uploadRequested = true;
                EventHelper uploader = eventDeliverer;
                checkComponent(uploader);
                UploadCallback callback = new UploadCallback(this, appId);
                uploader.checkOnWorkerThread();
                uploader.checkInitialized();
                uploader.core.getTaskExecutor()
                        .execute(new UploadRequestTask(uploader, appId, url, batchBytes, null, callback));
            } catch (MalformedURLException e) {
                getLogger().getDebugLogger()
                        .logWithExtras(Logger2.wrapValue(appId), uploadUrl, "Failed to parse upload URL. Not uploading. appId");
            }
        } finally {
            processingUpload = false;
            afterUploadAttempt();
        }
    }
}
