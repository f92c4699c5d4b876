package app.measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import proto.FlagsInitializer;
import app.measurement2.EventBatchBuilder;
import app.measurement2.BundleMessage;
import app.measurement2.UserPropertyBuilder;
import app.measurement2.UserProperty;
import app.measurement2.ListMessageBuilder;
import app.measurement2.ListMessage;
import app.measurement2.ItemWrapper;
import app.measurement2.ListItem;
import common.Preconditions;
import errors.ErrorContext;
import timing.Clock;

// Validates a single logged event against blocklists and quotas, then stores it as a raw event
// together with the app's metadata.
public final class AnalyticsEventHandler implements Environment {

    public final MeasurementCore appContext;
    public final ComponentImpl appMeasurement;
    public final ProtoTextFormatter bundleCodec;
    public final RemoteConfigStore configCache;
    public EventDatabase database;
    public TaskScheduler scheduler;
    public PlayStoreCheck batchState;
    public final ErrorContext errorReporter = new ErrorContext(8, this);
    public boolean closed = false;
    public AdIdStore adIdProvider;
    public RequestHandler configManager;
    public int retryCount;
    public boolean fetching;
    public boolean initialized;
    public long lastUploadTime;
    public int retryCount2;

    /**
     * Validates one event, applies blocklist and quota rules, and writes it with its batch
     * metadata inside a single database transaction. Returns early without storing anything when
     * the holder has neither a GMP app id nor an app instance id. Non-internal holders skip event
     * processing and only refresh app metadata.
     */
    public final void processEvent(Invocation invocation, EventHolder eventHolder) {
        long jNanoTime;
        long jLongValue;
        Preconditions.checkNotNull(eventHolder);
        Preconditions.checkNotEmpty(eventHolder.appId);
        jNanoTime = System.nanoTime();
        getTaskExecutor().checkInitialized();
        checkInitialized();
        String appId = eventHolder.appId;
        checkComponent(bundleCodec);
        boolean bIsEmpty = TextUtils.isEmpty(eventHolder.gmpAppId);
        // Starts as realtime; cleared later only when the event has no "_r" param and is either
        // not allowed by remote config or over the per-day user event limit.
        int realtime = 1;
        // Events are only processed when a GMP app id or an app instance id is present
        int hasIdentifier = !bIsEmpty ? 1 : (TextUtils.isEmpty(eventHolder.appInstanceId) ? 0 : 1);
        if (hasIdentifier == 0) {
            return;
        }
        if (eventHolder.isInternal) {
            RemoteConfigStore remoteConfigStore = this.configCache;
            checkComponent(remoteConfigStore);
            if (remoteConfigStore.isBlacklisted(appId, invocation.appId)) {
                getDatabase().getInfoLogger().logWithExtras(Logger2.wrapValue(appId), appContext.getConsentHelper().formatName(invocation.appId), "Dropping blocked event. appId");
                RemoteConfigStore remoteConfigStore2 = this.configCache;
                checkComponent(remoteConfigStore2);
                // Unless a blocklist flag is set, report the dropped event with an error event
                if (!"1".equals(remoteConfigStore2.getStringProperty(appId, "measurement.upload.blacklist_internal"))) {
                    RemoteConfigStore remoteConfigStore3 = this.configCache;
                    checkComponent(remoteConfigStore3);
                    if (!"1".equals(remoteConfigStore3.getStringProperty(appId, "measurement.upload.blacklist_public"))) {
                        // An error event is not reported about a blocked "_err" event, so dropping
                        // an error cannot produce another error event.
                        if (!"_err".equals(invocation.appId)) {
                            EventSender eventSender = getCryptoRandom();
                            ErrorContext errorContext = this.errorReporter;
                            String str = invocation.appId;
                            eventSender.getClass();
                            EventSender.addErrorEvent(errorContext, appId, 11, "_ev", str, 0);
                            return;
                        }
                        return;
                    }
                }
                // Blocklist flag is set — refetch the app's config when it is stale
                EventDatabase database1 = this.database;
                checkComponent(database1);
                AppMetadata appData = database1.getAppMetadata(appId);
                if (appData == null) {
                    return;
                }
                appData.database.getTaskExecutor().checkInitialized();
                long j5 = appData.fetchedAt;
                appData.database.getTaskExecutor().checkInitialized();
                // Staleness is measured from the later of the fetch time and the last
                // modification, and Math.abs also treats a clock that moved backwards as a gap.
                long jMax = Math.max(j5, appData.lastModified);
                long jAbs = Math.abs(((Clock) getTimeProvider()).getTime() - jMax);
                getUploadHelper();
                long longValue = ((Long) ConfigDefaults.FETCH_DELAY_MS.get(null)).longValue();
                if (jAbs > longValue) {
                    getDatabase().getNoticeLogger().logSimple("Fetching config for blocked app");
                    fetchConfig(appData);
                    return;
                }
                return;
            }
            EventData eventData = EventData.fromRecord(invocation);
            EventSender eventSender2 = getCryptoRandom();
            MeasurementConfig uploadHelper = getUploadHelper();
            uploadHelper.getClass();
            // The sampling value is clamped to the range 25..100; a configured 10 becomes 25 and a
            // configured 500 becomes 100.
            eventSender2.enqueue(eventData, Math.max(Math.min(uploadHelper.getConfigInt(appId, ConfigDefaults.EVENT_SAMPLING_LIMIT), 100), 25));
            // Log the converted event if verbose event logging is enabled
            Invocation invocationRecord = eventData.toRecord();
            if (Log.isLoggable(getDatabase().getLogTag(), 2)) {
                getDatabase().getVerboseLogger().logMessage("Logging event", appContext.getConsentHelper().formatEvent(invocationRecord));
            }
            EventDatabase database2 = this.database;
            checkComponent(database2);
            // Every path after this point either commits with setTransactionSuccessful or just
            // returns, and the finally block always ends the transaction.
            database2.prepareUpload();
            try {
                buildAppMetadata(eventHolder);
                boolean zEquals = "ecommerce_purchase".equals(invocationRecord.appId);
                // A purchase, ecommerce_purchase or refund amount is scaled to millionths of a
                // unit, while _iap takes the raw long "value" param unscaled.
                boolean z = zEquals || "purchase".equals(invocationRecord.appId) || "refund".equals(invocationRecord.appId);
                if ("_iap".equals(invocationRecord.appId) || z) {
                    String string = invocationRecord.params.bundle.getString("currency");
                    if (z) {
                        double value = invocationRecord.params.getValue();
                        // For example 19.99 becomes 19990000.0 and is rounded to 19990000; a
                        // refund of the same amount is stored as -19990000.
                        double dLongValue = value * 1000000.0d;
                        // A zero double value falls back to the long "value" param, so an amount
                        // passed as a long is still counted.
                        if (dLongValue == 0.0d) {
                            dLongValue = Long.valueOf(invocationRecord.params.bundle.getLong("value")).longValue() * 1000000.0d;
                        }
                        // Values outside the range of a long cannot be stored
                        if (!(dLongValue <= 9.223372036854776E18d) || !(dLongValue >= -9.223372036854776E18d)) {
                            getDatabase().getInfoLogger().logWithExtras(Logger2.wrapValue(appId), dLongValue, "Data lost. Currency value is too big. appId");
                            EventDatabase database3 = this.database;
                            checkComponent(database3);
                            database3.setTransactionSuccessful();
                            return;
                        }
                        jLongValue = Math.round(dLongValue);
                        if ("refund".equals(invocationRecord.appId)) {
                            jLongValue = -jLongValue;
                        }
                    } else {
                        jLongValue = Long.valueOf(invocationRecord.params.bundle.getLong("value")).longValue();
                    }
                    if (!TextUtils.isEmpty(string)) {
                        String upperCase = string.toUpperCase(Locale.US);
                        // Only three-letter codes after upper-casing are accepted, so "usd"
                        // becomes "USD" and "US" or "USDT" are ignored.
                        if (upperCase.matches("[A-Z]{3}")) {
                            String strConcat = "_ltv_".concat(upperCase);
                            EventDatabase database4 = this.database;
                            checkComponent(database4);
                            EventRecord userProperty = database4.getUserProperty(appId, strConcat);
                            EventRecord eventRecord;
                            // An existing numeric lifetime-value property is incremented by this
                            // amount; anything else starts a new property at this amount.
                            if (userProperty != null && userProperty.payload instanceof Long) {
                                long previousValue = (Long) userProperty.payload;
                                eventRecord = new EventRecord(appId, invocationRecord.origin, strConcat, ((Clock) getTimeProvider()).getTime(), previousValue + jLongValue);
                            } else {
                                EventDatabase pruneDatabase = this.database;
                                checkComponent(pruneDatabase);
                                // The offset is one less than the configured cap, which leaves
                                // room for the property about to be inserted. With a cap of 5, the
                                // four newest _ltv_ rows stay and up to ten older rows are
                                // deleted.
                                int keepCount = getUploadHelper().getConfigInt(appId, ConfigDefaults.MAX_CURRENCY_PROPERTIES) - 1;
                                Preconditions.checkNotEmpty(appId);
                                pruneDatabase.checkOpen();
                                pruneDatabase.acquireLock();
                                // Keep only the most recently set lifetime-value properties
                                try {
                                    pruneDatabase.getWritableDatabase()
                                            .execSQL("delete from user_attributes where app_id=? and name in (select name from user_attributes where app_id=? and name like '_ltv_%' order by set_timestamp desc limit ?,10);",
                                            new String[]{appId, appId, String.valueOf(keepCount)});
                                } catch (SQLiteException e1) {
                                    pruneDatabase.appContext.getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(appId), e1, "Error pruning currencies. appId");
                                }
                                eventRecord = new EventRecord(appId, invocationRecord.origin, strConcat, ((Clock) getTimeProvider()).getTime(), jLongValue);
                            }
                            EventDatabase database5 = this.database;
                            checkComponent(database5);
                            // A rejected insert is reported as error code 9 and the event itself
                            // continues to be processed.
                            if (!database5.insertUserProperty(eventRecord)) {
                                getDatabase().getDebugLogger().logFull("Too many unique user properties are set. Ignoring user property. appId", Logger2.wrapValue(appId), appContext.getConsentHelper().formatParamName(eventRecord.key), eventRecord.payload);
                                EventSender eventSender3 = getCryptoRandom();
                                ErrorContext errorContext2 = this.errorReporter;
                                eventSender3.getClass();
                                EventSender.addErrorEvent(errorContext2, appId, 9, null, null, 0);
                            }
                        }
                    }
                }
                boolean zIsPublicEvent = EventSender.isPublicEvent(invocationRecord.appId);
                boolean zEquals2 = "_err".equals(invocationRecord.appId);
                getCryptoRandom();
                // Sum the length of any Parcelable[] params for quota accounting
                BundleHolder bundleHolder = invocationRecord.params;
                long j = 0;
                if (bundleHolder != null) {
                    // Each Parcelable[] param counts as one extra event per element. An event with
                    // a 3-item array adds 4 to the day's count.
                    for (String str2 : bundleHolder.bundle.keySet()) {
                        Object obj = bundleHolder.bundle.get(str2);
                        if (obj instanceof Parcelable[]) {
                            j += (long) ((Parcelable[]) obj).length;
                        }
                    }
                }
                long j2 = j + 1;
                EventDatabase database6 = this.database;
                checkComponent(database6);
                EventCounts eventCountsIncrementEventCount = database6.incrementEventCount(computeUploadDay(), appId, j2, true, zIsPublicEvent, false, zEquals2, false);
                long j3 = eventCountsIncrementEventCount.window;
                getUploadHelper();
                String str3 = appId;
                // The excess over the daily cap decides the drop; the modulo check logs the first
                // excess event and then every thousandth one.
                long jIntValue = j3 - ((Integer) ConfigDefaults.MAX_EVENTS.get(null)).intValue();
                // Skip this event if the total events for this upload day have hit the max. LTV events already written above still persist.
                if (jIntValue > 0) {
                    if (jIntValue % 1000 == 1) {
                        getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(str3), eventCountsIncrementEventCount.window, "Data loss. Too many events logged. appId, count");
                    }
                    EventDatabase database7 = this.database;
                    checkComponent(database7);
                    database7.setTransactionSuccessful();
                    return;
                }
                if (zIsPublicEvent) {
                    long j4 = eventCountsIncrementEventCount.label;
                    getUploadHelper();
                    long jIntValue2 = j4 - ((Integer) ConfigDefaults.MAX_PUBLIC_EVENTS.get(null)).intValue();
                    if (jIntValue2 > 0) {
                        if (jIntValue2 % 1000 == 1) {
                            getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(str3), eventCountsIncrementEventCount.label, "Data loss. Too many public events logged. appId, count");
                        }
                        EventSender eventSender4 = getCryptoRandom();
                        ErrorContext errorContext3 = this.errorReporter;
                        String str4 = invocationRecord.appId;
                        eventSender4.getClass();
                        EventSender.addErrorEvent(errorContext3, str3, 16, "_ev", str4, 0);
                        EventDatabase database8 = this.database;
                        checkComponent(database8);
                        database8.setTransactionSuccessful();
                        return;
                    }
                }
                if (zEquals2) {
                    MeasurementConfig errorConfig = getUploadHelper();
                    String str5 = eventHolder.appId;
                    // Min(max(cap,0), 1000000): floor zero, ceiling one million
                    long jLongValue2 = eventCountsIncrementEventCount.total - Math.max(0, Math.min(1000000, errorConfig.getConfigInt(str5, ConfigDefaults.MAX_ERROR_EVENTS)));
                    if (jLongValue2 > 0) {
                        if (jLongValue2 == 1) {
                            getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(str3), eventCountsIncrementEventCount.total, "Too many error events logged. appId, count");
                        }
                        EventDatabase database9 = this.database;
                        checkComponent(database9);
                        database9.setTransactionSuccessful();
                        return;
                    }
                }
                // Params are copied so that the added "_o", "_dbg", "_r" and "_sno" keys do not
                // change the caller's bundle.
                Bundle bundleCopyBundle = invocationRecord.params.copyBundle();
                // Stamp the bundle with origin metadata
                getCryptoRandom().addBundleParam(bundleCopyBundle, "_o", invocationRecord.origin);
                EventSender eventSender5 = getCryptoRandom();
                eventSender5.getClass();
                // If this app ID matches the debug override config string, inject DebugView flags into the bundle
                boolean zIsEmpty = TextUtils.isEmpty(str3);
                boolean z2 = !zIsEmpty;
                if (!zIsEmpty) {
                    String string2 = eventSender5.appContext.configStore.getString("debug.firebase.analytics.app");
                    eventSender5.appContext.getClass();
                    // The debug flags are added only when the configured debug app string equals
                    // this app id exactly.
                    z2 = string2.equals(str3);
                }
                if (z2) {
                    EventSender eventSender6 = getCryptoRandom();
                    Long lValueOf = 1L;
                    eventSender6.addBundleParam(bundleCopyBundle, "_dbg", lValueOf);
                    getCryptoRandom().addBundleParam(bundleCopyBundle, "_r", lValueOf);
                }
                // A session start event carries the stored "_sno" value only when that property
                // holds a Long.
                if ("_s".equals(invocationRecord.appId)) {
                    EventDatabase database10 = this.database;
                    checkComponent(database10);
                    EventRecord userProperty2 = database10.getUserProperty(eventHolder.appId, "_sno");
                    if (userProperty2 != null) {
                        Object obj2 = userProperty2.payload;
                        if (obj2 instanceof Long) {
                            getCryptoRandom().addBundleParam(bundleCopyBundle, "_sno", obj2);
                        }
                    }
                }
                EventDatabase database11 = this.database;
                checkComponent(database11);
                Preconditions.checkNotEmpty(str3);
                database11.checkOpen();
                database11.acquireLock();
                long jLongValueDelete;
                // Prune the event table to the configured cap — delete oldest rows above the max
                try {
                    jLongValueDelete = database11.getWritableDatabase().delete("raw_events", "rowid in (select rowid from raw_events where app_id=? order by rowid desc limit -1 offset ?)", new String[]{str3, String.valueOf(Math.max(0, Math.min(1000000, database11.appContext.getUploadHelper().getConfigInt(str3, ConfigDefaults.MAX_STORED_EVENTS))))});
                } catch (SQLiteException e) {
                    database11.appContext.getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(str3), e, "Error deleting over the limit events. appId");
                    // A delete failure counts as zero rows removed, so no data-loss message is
                    // logged.
                    jLongValueDelete = 0;
                }
                if (jLongValueDelete > 0) {
                    getDatabase().getInfoLogger().logWithExtras(Logger2.wrapValue(str3), jLongValueDelete, "Data lost. Too many events stored on disk, deleted. appId");
                }
                EventBuilder eventBuilder = new EventBuilder(this.appContext, invocationRecord.origin, str3, invocationRecord.appId, invocationRecord.timestamp, bundleCopyBundle);
                // Look up an existing per-event-name quota rule — null means first time seeing this event name
                EventDatabase database12 = this.database;
                checkComponent(database12);
                QuotaRule eventRule = database12.getEventRule(str3, eventBuilder.name);
                if (eventRule != null) {
                    // Rule exists — carry forward its existing config fields, update the timestamp
                    EventBuilder eventBuilderAux = eventBuilder.adjustTimestamp(this.appContext, eventRule.window);
                    eventBuilder = eventBuilderAux;
                    eventRule = new QuotaRule(eventRule.id, eventRule.label, eventRule.start, eventRule.end, eventRule.offset, eventBuilderAux.time, eventRule.capacity, eventRule.minValue, eventRule.maxValue, eventRule.threshold, eventRule.enabled);
                } else {
                    EventDatabase database13 = this.database;
                    checkComponent(database13);
                    long eventCount = database13.getEventCount(str3);
                    MeasurementConfig nameConfig = getUploadHelper();
                    nameConfig.getClass();
                    ConfigKey pRN = ConfigDefaults.MAX_EVENT_NAMES;
                    // A new event name is refused only for public events once the number of
                    // distinct names reaches the cap clamped to 500..2000; other events still get
                    // a rule.
                    if (eventCount >= Math.max(Math.min(nameConfig.getConfigInt(str3, pRN), 2000), 500) && zIsPublicEvent) {
                        LogHelper noticeLogger = getDatabase().getDebugLogger();
                        Describable describableWrapValue = Logger2.wrapValue(str3);
                        String strFormatName = appContext.getConsentHelper().formatName(eventBuilder.name);
                        MeasurementConfig limitConfig = getUploadHelper();
                        limitConfig.getClass();
                        noticeLogger.logFull("Too many event names used, ignoring event. appId, name, supported count", describableWrapValue, strFormatName, Math.max(Math.min(limitConfig.getConfigInt(str3, pRN), 2000), 500));
                        EventSender eventSender7 = getCryptoRandom();
                        ErrorContext errorContext4 = this.errorReporter;
                        eventSender7.getClass();
                        EventSender.addErrorEvent(errorContext4, str3, 8, null, null, 0);
                        // This returns without committing, so the finally block ends the
                        // transaction and the work done so far is discarded.
                        return;
                    }
                    // First time seeing this event name — create a fresh rule with zeroed counters
                    eventRule = new QuotaRule(str3, eventBuilder.name, 0L, 0L, 0L, eventBuilder.time, 0L, null, null, null, null);
                }
                EventDatabase database14 = this.database;
                checkComponent(database14);
                database14.updateEventRecord(eventRule);
                getTaskExecutor().checkInitialized();
                checkInitialized();
                Preconditions.checkNotEmpty(eventBuilder.appId);
                // The event must belong to the same app as the holder, because the metadata built
                // below is stored under the holder's id.
                Preconditions.checkArgument(eventBuilder.appId.equals(eventHolder.appId));
                EventBatchBuilder eventBatchBuilderCreate = BundleMessage.create();
                eventBatchBuilderCreate.clear();
                BundleMessage.clearSessionId((BundleMessage) eventBatchBuilderCreate.message);
                eventBatchBuilderCreate.clear();
                BundleMessage.clearEngagement((BundleMessage) eventBatchBuilderCreate.message);
                if (!TextUtils.isEmpty(eventHolder.appId)) {
                    String str6 = eventHolder.appId;
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setAppInstanceId((BundleMessage) eventBatchBuilderCreate.message, str6);
                }
                if (!TextUtils.isEmpty(eventHolder.packageName)) {
                    String str7 = eventHolder.packageName;
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setGmpId((BundleMessage) eventBatchBuilderCreate.message, str7);
                }
                if (!TextUtils.isEmpty(eventHolder.appVersion)) {
                    String appVersion = eventHolder.appVersion;
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setAppVersion((BundleMessage) eventBatchBuilderCreate.message, appVersion);
                }
                FlagsInitializer.ensureLoaded();
                // Add the user identifier only when both feature flags allow it
                if (getUploadHelper().isFeatureEnabled(null, ConfigDefaults.USER_ID_GLOBAL_FLAG) && getUploadHelper().isFeatureEnabled(eventHolder.appId, ConfigDefaults.USER_ID_APP_FLAG) && !TextUtils.isEmpty(eventHolder.userIdentifier)) {
                    String userIdentifier = eventHolder.userIdentifier;
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setUserIdentifier((BundleMessage) eventBatchBuilderCreate.message, userIdentifier);
                }
                long j6 = eventHolder.gmtOffset;
                // Integer.MIN_VALUE marks an absent GMT offset, and then the field is left unset.
                if (j6 != -2147483648L) {
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setGmtOffset((BundleMessage) eventBatchBuilderCreate.message, (int) j6);
                }
                long j7 = eventHolder.eventTimestamp;
                eventBatchBuilderCreate.clear();
                BundleMessage.setTimestamp((BundleMessage) eventBatchBuilderCreate.message, j7);
                if (!TextUtils.isEmpty(eventHolder.gmpAppId)) {
                    String string5 = eventHolder.gmpAppId;
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setAppId((BundleMessage) eventBatchBuilderCreate.message, string5);
                }
                String appId2 = eventHolder.appId;
                Preconditions.checkNotNull(appId2);
                // Read and apply the current consent state to the batch preamble
                String string6 = getConsentState(appId2).update(ConsentSettings.parse(eventHolder.consentFlags)).serialize();
                eventBatchBuilderCreate.clear();
                BundleMessage.setConsentState((BundleMessage) eventBatchBuilderCreate.message, string6);
                if (eventBatchBuilderCreate.getUserProperties().isEmpty() && !TextUtils.isEmpty(eventHolder.appInstanceId)) {
                    String appInstanceId = eventHolder.appInstanceId;
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setAppInstanceIdValue((BundleMessage) eventBatchBuilderCreate.message, appInstanceId);
                }
                long j8 = eventHolder.consentTimestamp;
                if (j8 != 0) {
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setConsentTimestamp((BundleMessage) eventBatchBuilderCreate.message, j8);
                }
                long j9 = eventHolder.consentVersion;
                eventBatchBuilderCreate.clear();
                BundleMessage.setConsentVersion((BundleMessage) eventBatchBuilderCreate.message, j9);
                ProtoTextFormatter protoTextFormatter = this.bundleCodec;
                checkComponent(protoTextFormatter);
                // Pull experiment IDs from the remote config map — each key starting with "measurement.id." is an active experiment
                Map map = ConfigDefaults.lookup(protoTextFormatter.handler.appContext.getContext());
                ArrayList arrayList = null;
                if (map == null || map.isEmpty()) {
                    arrayList = null;
                } else {
                    ArrayList arrayList2 = new ArrayList();
                    // Read the max experiment ID cap from remote config
                    int iIntValue = ((Integer) ConfigDefaults.MAX_EXPERIMENT_IDS.get(null)).intValue();
                    Iterator it = map.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) break;
                        Map.Entry entry = (Map.Entry) it.next();
                        if (((String) entry.getKey()).startsWith("measurement.id.")) {
                            try {
                                int i2 = Integer.parseInt((String) entry.getValue());
                                if (i2 != 0) {
                                    arrayList2.add(Integer.valueOf(i2));
                                    if (arrayList2.size() >= iIntValue) {
                                        protoTextFormatter.appContext.getDatabase().getInfoLogger().logMessage("Too many experiment IDs. Number of IDs", arrayList2.size());
                                        break;
                                    }
                                }
                            } catch (NumberFormatException e2) {
                                protoTextFormatter.appContext.getDatabase().getInfoLogger().logMessage("Experiment ID NumberFormatException", e2);
                            }
                        }
                    }
                    // An empty result becomes null so that no experiment list is added to the
                    // batch.
                    arrayList = arrayList2.isEmpty() ? null : arrayList2;
                }
                if (arrayList != null) {
                    eventBatchBuilderCreate.addItems(arrayList);
                }
                String appId3 = eventHolder.appId;
                Preconditions.checkNotNull(appId3);
                ConsentSettings consentSettingsUpdate = getConsentState(appId3).update(ConsentSettings.parse(eventHolder.consentFlags));
                ConsentType consentType = ConsentType.AD_STORAGE;
                // Conditionally fetch and stamp the Google Advertising ID if both consent and caller preference allow it
                if (consentSettingsUpdate.isGranted(consentType) && eventHolder.allowAds) {
                    AdIdStore adIdStore = this.adIdProvider;
                    String str8 = eventHolder.appId;
                    adIdStore.getClass();
                    // Both the AD_STORAGE consent and the holder's allowAds flag must hold before
                    // an advertising id is written. An empty id is never written.
                    Pair adId = consentSettingsUpdate.isGranted(consentType) ? adIdStore.getAdId(str8) : new Pair<>("", Boolean.FALSE);
                    if (!TextUtils.isEmpty((CharSequence) adId.first) && eventHolder.allowAds) {
                        String str9 = (String) adId.first;
                        eventBatchBuilderCreate.clear();
                        BundleMessage.setAdIdValue((BundleMessage) eventBatchBuilderCreate.message, str9);
                        Object obj3 = adId.second;
                        if (obj3 != null) {
                            Boolean bool = (Boolean) obj3;
                            boolean zBooleanValue = bool.booleanValue();
                            eventBatchBuilderCreate.clear();
                            BundleMessage.setAdIdEnabled((BundleMessage) eventBatchBuilderCreate.message, zBooleanValue);
                        }
                    }
                }
                // Stamp device and OS metadata on the preamble
                appContext.getActivityHelper().ensureInitialized();
                String str10 = Build.MODEL;
                eventBatchBuilderCreate.clear();
                BundleMessage.setDeviceModel((BundleMessage) eventBatchBuilderCreate.message, str10);
                appContext.getActivityHelper().ensureInitialized();
                String str11 = Build.VERSION.RELEASE;
                eventBatchBuilderCreate.clear();
                BundleMessage.setOsVersion((BundleMessage) eventBatchBuilderCreate.message, str11);
                int versionCode = (int) appContext.getActivityHelper().getVersionCode();
                eventBatchBuilderCreate.clear();
                BundleMessage.setAppVersionCode((BundleMessage) eventBatchBuilderCreate.message, versionCode);
                String appVersionName = appContext.getActivityHelper().getAppVersionName();
                eventBatchBuilderCreate.clear();
                BundleMessage.setAppVersionName((BundleMessage) eventBatchBuilderCreate.message, appVersionName);
                if (appContext.isCollectionEnabled()) {
                    eventBatchBuilderCreate.getLabel();
                    if (!TextUtils.isEmpty(null)) {
                        eventBatchBuilderCreate.clear();
                        BundleMessage measurementMessage = (BundleMessage) eventBatchBuilderCreate.message;
                        throw null;
                    }
                }
                EventDatabase eventDatabase = this.database;
                checkComponent(eventDatabase);
                String str12 = eventHolder.appId;
                AppMetadata appData2 = eventDatabase.getAppMetadata(str12);
                // First-ever dispatch for this app — no prior metadata record, so create one now
                if (appData2 == null) {
                    AppMetadata appMetadata = new AppMetadata(appContext, eventHolder.appId);
                    appMetadata.setLabel(generateAppInstanceId(consentSettingsUpdate));
                    appMetadata.setUrl(eventHolder.sourceUrl);
                    appMetadata.setTitle(eventHolder.gmpAppId);
                    if (consentSettingsUpdate.isGranted(consentType)) {
                        // Also generate and store a fresh ad ID for metadata
                        appMetadata.setDescription(adIdProvider.generateAdId(eventHolder.appId, eventHolder.allowAds));
                    }
                    appMetadata.setRetryCount(0L);
                    appMetadata.setSize(0L);
                    appMetadata.setDuration(0L);
                    appMetadata.setOwner(eventHolder.appVersion);
                    appMetadata.setLastModified(eventHolder.gmtOffset);
                    appMetadata.setMimeType(eventHolder.packageName);
                    appMetadata.setVisible(eventHolder.eventTimestamp);
                    appMetadata.setStartOffset(eventHolder.consentTimestamp);
                    appMetadata.setPriority(eventHolder.isInternal);
                    appMetadata.setEndOffset(eventHolder.consentVersion);
                    EventDatabase eventDatabase1 = this.database;
                    checkComponent(eventDatabase1);
                    eventDatabase1.storeAppMetadata(appMetadata);
                    appData2 = appMetadata;
                }
                // The stored name is added only when ANALYTICS_STORAGE consent is granted; the URL
                // is added whenever it is non-empty.
                if (consentSettingsUpdate.isGranted(ConsentType.ANALYTICS_STORAGE) && !TextUtils.isEmpty(appData2.getName())) {
                    String name = appData2.getName();
                    Preconditions.checkNotNull(name);
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setPackageName((BundleMessage) eventBatchBuilderCreate.message, name);
                }
                if (!TextUtils.isEmpty(appData2.getUrl())) {
                    String url = appData2.getUrl();
                    Preconditions.checkNotNull(url);
                    eventBatchBuilderCreate.clear();
                    BundleMessage.setPackageUrl((BundleMessage) eventBatchBuilderCreate.message, url);
                }
                EventDatabase eventDatabase2 = this.database;
                checkComponent(eventDatabase2);
                List listQueryUserProperties = eventDatabase2.getUserProperties(eventHolder.appId);
                // Stamp each stored user property (name/timestamp/typed value) onto the dispatch preamble
                for (int i3 = 0; i3 < listQueryUserProperties.size(); i3++) {
                    UserPropertyBuilder userPropertyBuilderCreate = UserProperty.create();
                    String str13 = ((EventRecord) listQueryUserProperties.get(i3)).key;
                    userPropertyBuilderCreate.clear();
                    UserProperty.setName((UserProperty) userPropertyBuilderCreate.message, str13);
                    long j10 = ((EventRecord) listQueryUserProperties.get(i3)).time;
                    userPropertyBuilderCreate.clear();
                    UserProperty.setTimestamp((UserProperty) userPropertyBuilderCreate.message, j10);
                    ProtoTextFormatter protoTextFormatter2 = this.bundleCodec;
                    checkComponent(protoTextFormatter2);
                    Object obj4 = ((EventRecord) listQueryUserProperties.get(i3)).payload;
                    Preconditions.checkNotNull(obj4);
                    userPropertyBuilderCreate.clear();
                    // Value and type are cleared first so each property carries exactly one typed
                    // value. Values that are not String, Long or Double are logged and the
                    // property is added without a value.
                    UserProperty.clearValue((UserProperty) userPropertyBuilderCreate.message);
                    userPropertyBuilderCreate.clear();
                    UserProperty.clearType((UserProperty) userPropertyBuilderCreate.message);
                    userPropertyBuilderCreate.clear();
                    UserProperty.clearValueType((UserProperty) userPropertyBuilderCreate.message);
                    if (obj4 instanceof String) {
                        String str14 = (String) obj4;
                        userPropertyBuilderCreate.clear();
                        UserProperty.setStringValue((UserProperty) userPropertyBuilderCreate.message, str14);
                    } else if (obj4 instanceof Long) {
                        long jLongValue3 = ((Long) obj4).longValue();
                        userPropertyBuilderCreate.clear();
                        UserProperty.setLongValue((UserProperty) userPropertyBuilderCreate.message, jLongValue3);
                    } else if (obj4 instanceof Double) {
                        double dDoubleValue = ((Double) obj4).doubleValue();
                        userPropertyBuilderCreate.clear();
                        UserProperty.setDoubleValue((UserProperty) userPropertyBuilderCreate.message, dDoubleValue);
                    } else {
                        protoTextFormatter2.appContext.getDatabase().warnLogger.logMessage("Ignoring invalid (type) user attribute value", obj4);
                    }
                    eventBatchBuilderCreate.addItem(userPropertyBuilderCreate);
                }
                String str15 = "Data loss. Failed to insert raw event metadata. appId";
                storeRawEvent: {
                    long j11;
                    // Store the batch metadata; its fingerprint links the raw event to it
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        EventDatabase database15 = this.database;
                        checkComponent(database15);
                        BundleMessage measurementMessage2 = (BundleMessage) eventBatchBuilderCreate.build();
                        database15.checkOpen();
                        database15.acquireLock();
                        Preconditions.checkNotEmpty(measurementMessage2.getAppId());
                        byte[] byteArray = measurementMessage2.toByteArray();
                        ProtoTextFormatter protoTextFormatter3 = database15.handler.bundleCodec;
                        checkComponent(protoTextFormatter3);
                        j11 = protoTextFormatter3.md5Checksum(byteArray);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("app_id", measurementMessage2.getAppId());
                        contentValues.put("metadata_fingerprint", Long.valueOf(j11));
                        contentValues.put("metadata", byteArray);
                        try {
                            // Conflict algorithm 4 is SQLite's IGNORE, so identical metadata
                            // already stored under the same fingerprint is left as it is.
                            database15.getWritableDatabase().insertWithOnConflict("raw_events_metadata", null, contentValues, 4);
                        } catch (SQLiteException e3) {
                            database15.appContext.getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(measurementMessage2.getAppId()), e3, "Error storing raw event metadata. appId");
                            throw e3;
                        }
                    } catch (IOException e4) {
                        getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(eventBatchBuilderCreate.getLabel()), e4, str15);
                        break storeRawEvent;
                    }
                    EventDatabase eventDatabase3 = this.database;
                    checkComponent(eventDatabase3);
                    // Events carrying an "_r" param stay realtime; others only while allowed and under the limit
                    Iterator<String> it2 = eventBuilder.params.bundle.keySet().iterator();
                    // The loop stops early when an "_r" key is found, so only events without that
                    // key are checked against the allow list and the user event counter.
                    do {
                        if (!it2.hasNext()) {
                            RemoteConfigStore remoteConfigStore4 = this.configCache;
                            checkComponent(remoteConfigStore4);
                            boolean zIsEventAllowed = remoteConfigStore4.isEventAllowed(eventBuilder.appId, eventBuilder.name);
                            EventDatabase eventDatabase4 = this.database;
                            checkComponent(eventDatabase4);
                            EventCounts eventCountsIncrementCounter = eventDatabase4.incrementCounter(computeUploadDay(), eventBuilder.appId, false, false);
                            if (!zIsEventAllowed || eventCountsIncrementCounter.count >= getUploadHelper().getConfigInt(eventBuilder.appId, ConfigDefaults.MAX_USER_EVENTS)) {
                                realtime = 0;
                            }
                            break;
                        }
                    } while (!"_r".equals(it2.next()));
                    eventDatabase3.checkOpen();
                    eventDatabase3.acquireLock();
                    Preconditions.checkNotEmpty(eventBuilder.appId);
                    ProtoTextFormatter protoTextFormatter4 = eventDatabase3.handler.bundleCodec;
                    checkComponent(protoTextFormatter4);
                    ListMessageBuilder listMessageBuilderNewBuilder = ListMessage.newBuilder();
                    long j12 = eventBuilder.clientTimestamp;
                    listMessageBuilderNewBuilder.clear();
                    ListMessage.setTimestamp(j12, (ListMessage) listMessageBuilderNewBuilder.message);
                    for (String str16 : eventBuilder.params.bundle.keySet()) {
                        ItemWrapper itemWrapperNewBuilder = ListItem.newBuilder();
                        itemWrapperNewBuilder.setKey(str16);
                        Object obj5 = eventBuilder.params.bundle.get(str16);
                        Preconditions.checkNotNull(obj5);
                        protoTextFormatter4.setParamValue(itemWrapperNewBuilder, obj5);
                        listMessageBuilderNewBuilder.addItem(itemWrapperNewBuilder);
                    }
                    byte[] byteArray2 = ((ListMessage) listMessageBuilderNewBuilder.build()).toByteArray();
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("app_id", eventBuilder.appId);
                    contentValues2.put("name", eventBuilder.name);
                    contentValues2.put("timestamp", Long.valueOf(eventBuilder.time));
                    contentValues2.put("metadata_fingerprint", Long.valueOf(j11));
                    contentValues2.put("data", byteArray2);
                    // The realtime flag is stored per row as 1 or 0.
                    contentValues2.put("realtime", Integer.valueOf(realtime));
                    insertRawEvent: {
                        try {
                            if (eventDatabase3.getWritableDatabase().insert("raw_events", null, contentValues2) == -1L) {
                                eventDatabase3.appContext.getDatabase().getDebugLogger().logMessage("Failed to insert raw event (got -1). appId", Logger2.wrapValue(eventBuilder.appId));
                                break insertRawEvent;
                            }
                        } catch (SQLiteException e5) {
                            eventDatabase3.appContext.getDatabase().getDebugLogger().logWithExtras(Logger2.wrapValue(eventBuilder.appId), e5, "Error storing raw event. appId");
                            break insertRawEvent;
                        }
                        // Resetting this field happens only after a successful insert; a failed
                        // insert is logged and the transaction is still committed.
                        lastUploadTime = 0L;
                    }
                }
                // Commit the transaction
                EventDatabase eventDatabase5 = this.database;
                checkComponent(eventDatabase5);
                eventDatabase5.setTransactionSuccessful();
            } finally {
                EventDatabase eventDatabase6 = this.database;
                checkComponent(eventDatabase6);
                eventDatabase6.endTransaction();
            }
            // Scheduling runs after the transaction has ended, on both the commit path and the
            // discard path.
            scheduleUpload();
            // Log the wall-clock time spent in this processing pass for performance visibility
            getDatabase().getVerboseLogger().logMessage("Background event processing time, ms", ((System.nanoTime() - jNanoTime) + 500000L) / 1000000L);
            return;
        }
        buildAppMetadata(eventHolder);
    }
}
