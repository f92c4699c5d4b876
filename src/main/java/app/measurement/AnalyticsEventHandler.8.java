package app.measurement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import proto.RemoteConfig;
import app.measurement2.AudienceMembership;
import app.measurement2.ProtoBuilder;
import app.measurement2.GeneratedMessage;
import app.measurement2.EventBatchBuilder;
import app.measurement2.ListMessage;
import app.measurement2.ListMessageBuilder;
import app.measurement2.BundleMessage;
import app.measurement2.EventFilter;
import app.measurement2.EventFilterBuilder;
import app.measurement2.EventFilterFlags;
import app.measurement2.ListItem;
import app.measurement2.ItemWrapper;
import app.measurement2.FilterResults;
import app.measurement2.FilterResultsBuilder;
import app.measurement2.EventValueMessage;
import app.measurement2.SequenceFilterTimestamps;
import app.measurement2.PropertyFilter;
import app.measurement2.PropertyFilterBuilder;
import app.measurement2.ScopedFilterFlags;
import app.measurement2.UserProperty;
import app.measurement2.MutableList;
import callback.ErrorContext;
import collection.CompactMap;
import collection.CompactMapBase;
import collection.MapCollections;
import common.Preconditions;
import compat.Permissions;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import naming.NameMapper;
import time.WallClock;

public final class AnalyticsEventHandler implements Environment {
    public final RemoteConfigStore configCache;
    public final Engine appMeasurement;
    public EventDatabase database;
    public final ProtoTextFormatter bundleCodec;
    public final ContextHolder appContext;
    public MessageHandler callbackHandler;
    public Clock clock;
    public SessionManager audienceContext;
    public long bundleTimeout;
    public int retryCount;
    public final ErrorContext errorReporter = new ErrorContext(8, this);

    /**
     * Turns one batch of raw events for the given app into a queued upload bundle, all inside one
     * database transaction. Returns false when the batch holds no events and true once the bundle
     * has been built and the raw rows deleted. The transaction is always ended in the finally
     * block, and any throwable is rethrown through rethrow$.
     */
    public final boolean uploadBundles(long updateAudience_appId) {
        try {
            EventDatabase db = database;
            checkComponent(db);
            db.beginTransaction();
            try {
                EventBatcher batcher = new EventBatcher(this);
                EventDatabase db2 = database;
                checkComponent(db2);
                db2.fillBatch(updateAudience_appId, bundleTimeout, batcher);
                ArrayList events = batcher.events;
                if (events == null || events.isEmpty()) {
                    EventDatabase db1 = database;
                    checkComponent(db1);
                    // An empty batch is still marked successful, so the transaction commits
                    // instead of rolling back.
                    db1.setTransactionSuccessful();
                    return false;
                }
                // The bundle is copied and its events cleared. Each event is re-added at the end
                // of the loop body only after it has been processed, so a blocked event that hits
                // `continue` never reaches the new bundle.
                EventBatchBuilder bundleBuilder = (EventBatchBuilder) batcher.bundle.toBuilder();
                bundleBuilder.copyOnWrite();
                BundleMessage.clearEvents((BundleMessage) bundleBuilder.instance);
                // These two indexes count positions in the rebuilt bundle (eventCount), not in
                // batcher.events. Once an event has been dropped the two differ, so setEvent must
                // use eventCount positions.
                int screenViewIndex = -1;
                int hasRealtime = 0;
                int eventCount = 0;
                ListMessageBuilder engagementBuilder = null;
                int engagementIndex = -1;
                ListMessageBuilder screenViewBuilder = null;

                for (int n = 0; n < batcher.events.size(); n++) {
                    ListMessageBuilder eventBuilder = (ListMessageBuilder) ((ListMessage) batcher.events.get(n)).toBuilder();
                    RemoteConfigStore store4 = configCache;
                    checkComponent(store4);
                    if (store4.isBlacklisted(batcher.bundle.getAppId(), eventBuilder.getName())) {
                        getLogger().getWarnLogger().log(Logger.safeAppId(batcher.bundle.getAppId()),
                                appMeasurement.getLogFormatter().formatEventName(eventBuilder.getName()),
                                "Dropping blocked raw event. appId");
                        RemoteConfigStore store3 = configCache;
                        checkComponent(store3);
                        // With either blacklist flag set to "1", a blocked event is dropped
                        // without an error event. A blocked "_err" event never creates another
                        // error event.
                        if (!"1".equals(store3.getStringProperty(batcher.bundle.getAppId(),
                                "measurement.upload.blacklist_internal"))) {
                            RemoteConfigStore store2 = configCache;
                            checkComponent(store2);
                            if (!"1".equals(store2.getStringProperty(batcher.bundle.getAppId(),
                                    "measurement.upload.blacklist_public"))
                                    && !"_err".equals(eventBuilder.getName())) {
                                getAnalytics();
                                ErrorContext errorCtx = errorReporter;
                                String p0 = batcher.bundle.getAppId();
                                String name = eventBuilder.getName();
                                // Error code 11 with the dropped event's name under "_ev".
                                Analytics.addErrorEvent(errorCtx, p0, 11, "_ev", name, 0);
                            }
                        }
                        continue;
                    }
                    // The rename happens first, so the conversion lookup and every later name
                    // check see "_ai".
                    if (eventBuilder.getName()
                            .equals(NameMapper.map("_ai", androidx.activity.COX.PrK, androidx.activity.COX.NUP))) {
                        eventBuilder.copyOnWrite();
                        ListMessage.setName((ListMessage) eventBuilder.instance, "_ai");
                        getLogger().getVerboseLogger().log("Renaming ad_impression to _ai");
                        // The parameter scan only runs when the log tag is loggable at level 5
                        // (WARN). It only logs a notice and changes nothing.
                        if (Log.isLoggable(getLogger().getLogTag(), 5)) {
                            for (int k = 0; k < ((ListMessage) eventBuilder.instance).getParamsCount(); k++) {
                                if ("ad_platform".equals(eventBuilder.getParam(k).getName())
                                        && (!eventBuilder.getParam(k).getStringValue().isEmpty()
                                        && "admob".equalsIgnoreCase(eventBuilder.getParam(k).getStringValue()))) {
                                    getLogger().getNoticeLogger()
                                            .log("AdMob ad impression logged from app. Potentially duplicative.");
                                }
                            }
                        }
                    }

                    RemoteConfigStore store = configCache;
                    checkComponent(store);
                    boolean isConversion = store.isConversionEvent(batcher.bundle.getAppId(), eventBuilder.getName());
                    boolean markEvent = isConversion;
                    if (!isConversion) {
                        checkComponent(bundleCodec);
                        String name2 = eventBuilder.getName();
                        Preconditions.checkNotEmpty(name2);
                        int reservedKind = -1;
                        // The switch on hashCode is only a pre-filter. Each case also compares
                        // with equals, because different strings can share a hash.
                        switch (name2.hashCode()) {
                            case 94660:
                                if (name2.equals("_in")) {
                                    reservedKind = 0;
                                }
                                break;
                            case 95025:
                                if (name2.equals("_ug")) {
                                    reservedKind = 2;
                                }
                                break;
                            case 95027:
                                if (name2.equals("_ui")) {
                                    reservedKind = 1;
                                }
                                break;
                        }
                        // Install and update events get the same conversion and real-time marking.
                        markEvent = reservedKind == 0 || reservedKind == 1 || reservedKind == 2;
                    }

                    if (markEvent) {
                        boolean conversion = false;
                        boolean realtimeEvent = false;
                        // Existing "_c" and "_r" params are forced to 1 in place rather than added
                        // again, so each appears at most once.
                        for (int i2 = 0; i2 < ((ListMessage) eventBuilder.instance).getParamsCount(); i2++) {
                            if ("_c".equals(eventBuilder.getParam(i2).getName())) {
                                ItemWrapper paramBuilder = (ItemWrapper) eventBuilder.getParam(i2).toBuilder();
                                paramBuilder.setIntValue(1L);
                                ListItem modifiedParam = (ListItem) paramBuilder.build();
                                eventBuilder.copyOnWrite();
                                ListMessage.setParam((ListMessage) eventBuilder.instance, i2, modifiedParam);
                                conversion = true;
                            } else if ("_r".equals(eventBuilder.getParam(i2).getName())) {
                                ItemWrapper paramBuilder = (ItemWrapper) eventBuilder.getParam(i2).toBuilder();
                                paramBuilder.setIntValue(1L);
                                ListItem modifiedParam = (ListItem) paramBuilder.build();
                                eventBuilder.copyOnWrite();
                                ListMessage.setParam((ListMessage) eventBuilder.instance, i2, modifiedParam);
                                realtimeEvent = true;
                            }
                        }

                        // "_c" is added only for configured conversions. "_r" is added for every
                        // marked event.
                        if (!conversion && isConversion) {
                            getLogger().getVerboseLogger().log("Marking event as conversion",
                                    appMeasurement.getLogFormatter().formatEventName(eventBuilder.getName()));
                            ItemWrapper paramBuilder2 = ListItem.newBuilder();
                            paramBuilder2.setName("_c");
                            paramBuilder2.setIntValue(1L);
                            eventBuilder.addParam(paramBuilder2);
                        }
                        if (!realtimeEvent) {
                            getLogger().getVerboseLogger().log("Marking event as real-time",
                                    appMeasurement.getLogFormatter().formatEventName(eventBuilder.getName()));
                            ItemWrapper paramBuilder3 = ListItem.newBuilder();
                            paramBuilder3.setName("_r");
                            paramBuilder3.setIntValue(1L);
                            eventBuilder.addParam(paramBuilder3);
                        }
                        EventDatabase db3 = database;
                        checkComponent(db3);
                        // When the app's stored real-time count is above the configured limit, the
                        // "_r" just set is removed again. hasRealtime becomes 1 if any event in
                        // the batch stays real-time, and it is written to the queue row at the
                        // end.
                        if (db3.countEvents(getCurrentTime(), batcher.bundle.getAppId(), false, true).realtimeEvents
                                > getConfig().getLimit(batcher.bundle.getAppId(), ConfigDefaults.maxRealtimeEvents)) {
                            removeParam(eventBuilder, "_r");
                        } else {
                            hasRealtime = 1;
                        }

                        if (Analytics.isConversion(eventBuilder.getName()) && isConversion) {
                            EventDatabase db4 = database;
                            checkComponent(db4);
                            // Over the conversion limit, the event is demoted. If it already
                            // carries "_err", the "_c" param is removed. Otherwise "_c" is
                            // replaced in place by "_err" = 10, keeping the param's position.
                            if (db4.countEvents(getCurrentTime(), batcher.bundle.getAppId(), true, false).conversions
                                    > getConfig().getLimit(batcher.bundle.getAppId(), ConfigDefaults.maxConversions)) {
                                getLogger().getWarnLogger().log("Too many conversions. Not logging as conversion. appId",
                                        Logger.safeAppId(batcher.bundle.getAppId()));
                                ProtoBuilder conversionWrapper = null;
                                boolean hasErr = false;
                                int convIndex = -1;
                                for (int k = 0; k < ((ListMessage) eventBuilder.instance).getParamsCount(); k++) {
                                    ListItem param = eventBuilder.getParam(k);
                                    if ("_c".equals(param.getName())) {
                                        conversionWrapper = (ItemWrapper) param.toBuilder();
                                        convIndex = k;
                                    } else if ("_err".equals(param.getName())) {
                                        hasErr = true;
                                    }
                                }

                                if (hasErr && conversionWrapper != null) {
                                    eventBuilder.copyOnWrite();
                                    ListMessage.removeParam((ListMessage) eventBuilder.instance, convIndex);
                                } else if (!hasErr && conversionWrapper != null) {
                                    // The clone keeps whatever else the "_c" param held; only the
                                    // name and the int value change.
                                    ItemWrapper errWrapper = (ItemWrapper) conversionWrapper.clone();
                                    errWrapper.setName("_err");
                                    errWrapper.setIntValue(10L);
                                    ListItem errParam = (ListItem) errWrapper.build();
                                    eventBuilder.copyOnWrite();
                                    ListMessage.setParam((ListMessage) eventBuilder.instance, convIndex, errParam);
                                } else {
                                    getLogger().getErrorLogger().log("Did not find conversion parameter. appId",
                                            Logger.safeAppId(batcher.bundle.getAppId()));
                                }
                            }
                        }
                    }

                    if (isConversion) {
                        // The indexes are taken from a copy of the params. They still match
                        // eventBuilder here, because nothing has been removed yet.
                        ArrayList params = new ArrayList<>(eventBuilder.getParamsList());
                        int valueIndex = -1;
                        int currencyIndex = -1;
                        for (int k = 0; k < params.size(); k++) {
                            if ("value".equals(((ListItem) params.get(k)).getName())) {
                                valueIndex = k;
                            } else if ("currency".equals(((ListItem) params.get(k)).getName())) {
                                currencyIndex = k;
                            }
                        }
                        if (valueIndex != -1) {
                            // A "value" param holding neither an int nor a double is removed,
                            // conversion marking is dropped, and error 18 is attached.
                            if (!((ListItem) params.get(valueIndex)).hasIntValue()
                                    && !((ListItem) params.get(valueIndex)).hasDoubleValue()) {
                                getLogger().getNoticeLogger().log("Value must be specified with a numeric type.");
                                eventBuilder.copyOnWrite();
                                ListMessage.removeParam((ListMessage) eventBuilder.instance, valueIndex);
                                removeParam(eventBuilder, "_c");
                                addErrorCode(eventBuilder, 18, "value");
                            } else {
                                // A valid currency is exactly three letters.
                                boolean validCurrency = false;
                                if (currencyIndex != -1) {
                                    String currency = ((ListItem) params.get(currencyIndex)).getStringValue();
                                    // length() counts UTF-16 units, but the loop steps by code
                                    // points. "EUR" passes, while "EU1" and "EURO" fail. A missing
                                    // currency param also fails and gets error 19.
                                    if (currency.length() == 3) {
                                        validCurrency = true;
                                        int k = 0;
                                        while (k < currency.length()) {
                                            int codePoint = currency.codePointAt(k);
                                            if (!Character.isLetter(codePoint)) {
                                                validCurrency = false;
                                                break;
                                            }
                                            k += Character.charCount(codePoint);
                                        }
                                    }
                                }
                                if (!validCurrency) {
                                    getLogger().getNoticeLogger()
                                            .log("Value parameter discarded. You must also supply a 3-letter ISO_4217 currency code in the currency parameter.");
                                    eventBuilder.copyOnWrite();
                                    ListMessage.removeParam((ListMessage) eventBuilder.instance, valueIndex);
                                    removeParam(eventBuilder, "_c");
                                    addErrorCode(eventBuilder, 19, "currency");
                                }
                            }
                        }
                    }

                    // Engagement events are merged into a nearby screen view event when possible.
                    if ("_e".equals(eventBuilder.getName())) {
                        checkComponent(bundleCodec);
                        // "_e" events that already carry "_fr" are never paired.
                        if (ProtoTextFormatter.findEventParam((ListMessage) eventBuilder.build(), "_fr") == null) {
                            if (screenViewBuilder != null
                                    && Math.abs(screenViewBuilder.getTimestamp() - eventBuilder.getTimestamp()) <= 1000L) {
                                ListMessageBuilder mergedBuilder = (ListMessageBuilder) screenViewBuilder.clone();
                                if (mergeEngagementTiming(eventBuilder, mergedBuilder)) {
                                    // Both pending builders are cleared after a merge, so one
                                    // event merges at most once.
                                    bundleBuilder.setEvent(screenViewIndex, mergedBuilder);
                                    engagementBuilder = null;
                                    screenViewBuilder = null;
                                } else {
                                    engagementBuilder = eventBuilder;
                                    engagementIndex = eventCount;
                                }
                            } else {
                                engagementBuilder = eventBuilder;
                                engagementIndex = eventCount;
                            }
                        }
                    } else if ("_vs".equals(eventBuilder.getName())) {
                        checkComponent(bundleCodec);
                        // "_vs" events that already carry "_et" are not paired.
                        if (ProtoTextFormatter.findEventParam((ListMessage) eventBuilder.build(), "_et") == null) {
                            if (engagementBuilder != null
                                    && Math.abs(engagementBuilder.getTimestamp() - eventBuilder.getTimestamp()) <= 1000L) {
                                ListMessageBuilder mergedBuilder = (ListMessageBuilder) engagementBuilder.clone();
                                if (mergeEngagementTiming(mergedBuilder, eventBuilder)) {
                                    bundleBuilder.setEvent(engagementIndex, mergedBuilder);
                                    engagementBuilder = null;
                                    screenViewBuilder = null;
                                } else {
                                    screenViewBuilder = eventBuilder;
                                    screenViewIndex = eventCount;
                                }
                            } else {
                                screenViewBuilder = eventBuilder;
                                screenViewIndex = eventCount;
                            }
                        }
                    }

                    // The processed event is written back into batcher.events too, so later steps
                    // that read the batch see the edits.
                    batcher.events.set(n, (ListMessage) eventBuilder.build());
                    eventCount++;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.addEvent((BundleMessage) bundleBuilder.instance, (ListMessage) eventBuilder.build());
                }

                // Second pass over the rebuilt bundle. It removes "_e" events that carry "_fr" and
                // sums the positive integer "_et" values. For example, "_et" of 3000, 0 and 2000
                // gives 5000. Non-integer and non-positive values are ignored.
                long totalEngagement = 0L;
                for (int k = 0; k < eventCount; k++) {
                    ListMessage bundledEvent = ((BundleMessage) bundleBuilder.instance).getEvent(k);
                    if ("_e".equals(bundledEvent.getName())) {
                        checkComponent(bundleCodec);
                        if (ProtoTextFormatter.findEventParam(bundledEvent, "_fr") != null) {
                            bundleBuilder.removeEvent(k);
                            eventCount--;
                            // The index steps back after a removal so the event that shifted into
                            // slot k is not skipped.
                            k--;
                            continue;
                        }
                    }
                    checkComponent(bundleCodec);
                    ListItem engagementParam = ProtoTextFormatter.findEventParam(bundledEvent, "_et");
                    if (engagementParam != null) {
                        Long engagement;
                        if (engagementParam.hasIntValue()) {
                            engagement = engagementParam.getIntValue();
                        } else {
                            engagement = null;
                        }
                        if (engagement != null && engagement > 0L) {
                            totalEngagement += engagement;
                        }
                    }
                }
                updateEngagementProperty(bundleBuilder, totalEngagement, false);
                Iterator bundledEvents = Collections.unmodifiableList(
                        ((BundleMessage) bundleBuilder.instance).getEventsList()).iterator();
                // A session start "_s" in the bundle deletes the stored "_se" user property. At
                // most one delete is done.
                while (bundledEvents.hasNext()) {
                    if ("_s".equals(((ListMessage) bundledEvents.next()).getName())) {
                        EventDatabase sessionDb = database;
                        checkComponent(sessionDb);
                        sessionDb.deleteUserProperty(bundleBuilder.getAppId(), "_se");
                        break;
                    }
                }
                // Session engagement is kept only alongside "_sid". Without "_sid", any "_se" user
                // property is removed from the bundle and an error is logged.
                if (ProtoTextFormatter.indexOfParamName(bundleBuilder, "_sid") >= 0) {
                    updateEngagementProperty(bundleBuilder, totalEngagement, true);
                } else {
                    int seIndex = ProtoTextFormatter.indexOfParamName(bundleBuilder, "_se");
                    if (seIndex >= 0) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.removeUserProperty((BundleMessage) bundleBuilder.instance, seIndex);
                        getLogger().getErrorLogger()
                                .log("Session engagement user property is in the bundle without session ID. appId",
                                Logger.safeAppId(batcher.bundle.getAppId()));
                    }
                }

                ProtoTextFormatter codec = bundleCodec;
                checkComponent(codec);
                codec.service.getLogger().getVerboseLogger()
                        .log("Checking account type status for ad personalization signals");
                RemoteConfigStore accountStore = codec.handler.configCache;
                checkComponent(accountStore);
                String configAppId = bundleBuilder.getAppId();
                accountStore.checkOnWorkerThread();
                RemoteConfig accountConfig = accountStore.getConfig(configAppId);
                boolean checkAccounts;
                if (accountConfig == null) {
                    checkAccounts = false;
                } else {
                    checkAccounts = accountConfig.shouldCheckAccountTypes();
                }
                // The account type check runs only when the app config asks for it and the stored
                // app info has the flag set.
                if (checkAccounts) {
                    EventDatabase infoDb = codec.handler.database;
                    checkComponent(infoDb);
                    AppInfo accountInfo = infoDb.loadAppInfo(bundleBuilder.getAppId());
                    if (accountInfo != null) {
                        accountInfo.service.getScheduler().checkOnWorkerThread();
                        if (accountInfo.checkAccountTypes) {
                            DeviceState deviceState = codec.service.getDeviceState();
                            deviceState.checkOnWorkerThread();
                            long now = System.currentTimeMillis();
                            // The cached account check is valid for one day.
                            if (now - deviceState.accountCheckTime > 86400000L) {
                                deviceState.hasCorpAccount = null;
                            }
                            Boolean cached = deviceState.hasCorpAccount;
                            boolean corpAccount;
                            if (cached != null) {
                                corpAccount = cached;
                            } else {
                                boolean found = false;
                                // A nonzero result from Permissions.check means the permission is
                                // missing. The result then counts as "not found", and that is
                                // cached for a day like any other result.
                                if (Permissions.check(deviceState.service.context, "android.permission.GET_ACCOUNTS") != 0) {
                                    deviceState.service.getLogger().errorLog
                                            .log("Permission error checking for dasher/unicorn accounts");
                                } else {
                                    if (deviceState.accountManager == null) {
                                        deviceState.accountManager = AccountManager.get(deviceState.service.context);
                                    }
                                    try {
                                        Account[] hosted = (Account[]) deviceState.accountManager.getAccountsByTypeAndFeatures("com.google",
                                                new String[]{"service_HOSTED"}, null, null).getResult();
                                        // The second account feature is queried only when the
                                        // first returns none.
                                        if (hosted != null && hosted.length > 0) {
                                            found = true;
                                        } else {
                                            Account[] uca = (Account[]) deviceState.accountManager.getAccountsByTypeAndFeatures("com.google",
                                                    new String[]{"service_uca"}, null, null).getResult();
                                            if (uca != null && uca.length > 0) {
                                                found = true;
                                            }
                                        }
                                    } catch (AuthenticatorException | IOException | OperationCanceledException e) {
                                        deviceState.service.getLogger().failureLog.log("Exception checking account types", e);
                                    }
                                }
                                // The result and its time are stored even when found is false, so
                                // a negative result is not rechecked for a day.
                                deviceState.hasCorpAccount = found ? Boolean.TRUE : Boolean.FALSE;
                                deviceState.accountCheckTime = now;
                                corpAccount = found;
                            }

                            // A matching account sets user property "_npa" to 1. An existing
                            // "_npa" entry is replaced, otherwise one is appended, so the bundle
                            // holds at most one.
                            if (corpAccount) {
                                codec.service.getLogger().getInfoLogger()
                                        .log("Turning off ad personalization due to account type");
                                ProtoBuilder propertyBuilder = UserProperty.newBuilder();
                                propertyBuilder.copyOnWrite();
                                UserProperty.setName((UserProperty) propertyBuilder.instance, "_npa");
                                long setTimestamp = codec.service.getDeviceState().getTimestamp();
                                propertyBuilder.copyOnWrite();
                                UserProperty.setTimestamp((UserProperty) propertyBuilder.instance, setTimestamp);
                                propertyBuilder.copyOnWrite();
                                UserProperty.setIntValue((UserProperty) propertyBuilder.instance, 1L);
                                UserProperty npaProperty = (UserProperty) propertyBuilder.build();
                                int k = 0;
                                while (true) {
                                    if (k >= ((BundleMessage) bundleBuilder.instance).getUserPropertiesCount()) {
                                        bundleBuilder.copyOnWrite();
                                        BundleMessage.addUserProperty((BundleMessage) bundleBuilder.instance, npaProperty);
                                        break;
                                    }
                                    if ("_npa".equals(((BundleMessage) bundleBuilder.instance).getUserProperty(k).getName())) {
                                        bundleBuilder.copyOnWrite();
                                        BundleMessage.setUserProperty((BundleMessage) bundleBuilder.instance, k, npaProperty);
                                        break;
                                    }
                                    k++;
                                }
                            }
                        }
                    }
                }

                // Start begins at Long.MAX_VALUE and end at Long.MIN_VALUE, so the first event
                // sets both. With no events the two sentinels stay in place.
                bundleBuilder.copyOnWrite();
                BundleMessage.setStartTimestamp((BundleMessage) bundleBuilder.instance, Long.MAX_VALUE);
                bundleBuilder.copyOnWrite();
                BundleMessage.setEndTimestamp((BundleMessage) bundleBuilder.instance, Long.MIN_VALUE);
                for (int k = 0; k < ((BundleMessage) bundleBuilder.instance).getEventsCount(); k++) {
                    ListMessage event = ((BundleMessage) bundleBuilder.instance).getEvent(k);
                    if (event.getTimestamp() < ((BundleMessage) bundleBuilder.instance).getStartTimestamp()) {
                        long timestampToUse = event.getTimestamp();
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setStartTimestamp((BundleMessage) bundleBuilder.instance, timestampToUse);
                    }
                    if (event.getTimestamp() > ((BundleMessage) bundleBuilder.instance).getEndTimestamp()) {
                        long timestampToUse = event.getTimestamp();
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setEndTimestamp((BundleMessage) bundleBuilder.instance, timestampToUse);
                    }
                }
                // Audience results and filter state are cleared here and recomputed from the
                // stored filters below.
                bundleBuilder.clearAudienceResults();
                bundleBuilder.clearFilterState();

                SessionManager evaluator = this.audienceContext;
                checkComponent(evaluator);
                String evaluatorAppId = bundleBuilder.getAppId();
                List eventsList = Collections.unmodifiableList(((BundleMessage) bundleBuilder.instance).getEventsList());
                List userPropertiesList = Collections.unmodifiableList(
                        ((BundleMessage) bundleBuilder.instance).getUserPropertiesList());
                Long minTs = ((BundleMessage) bundleBuilder.instance).getStartTimestamp();
                Long maxTs = ((BundleMessage) bundleBuilder.instance).getEndTimestamp();
                Preconditions.checkNotEmpty(evaluatorAppId);
                Preconditions.checkNotNull(eventsList);
                Preconditions.checkNotNull(userPropertiesList);
                // The evaluator's per-run state is reset for this app before any audience is
                // evaluated.
                evaluator.sessionKey = evaluatorAppId;
                evaluator.pendingIds = new HashSet<>();
                evaluator.sessions = new CompactMap<>();
                evaluator.startTime = minTs;
                evaluator.endTime = maxTs;
                boolean hasSessionStart = false;
                for (Object item : eventsList) {
                    if ("_s".equals(((ListMessage) item).getName())) {
                        hasSessionStart = true;
                        break;
                    }
                }
                EventFilterFlags.load();
                boolean retainTimestamps = evaluator.service.getConfig()
                        .isEnabled(evaluator.sessionKey, ConfigDefaults.retainFilterTimestamps);
                EventFilterFlags.load();
                boolean sessionTimestamps = evaluator.service.getConfig()
                        .isEnabled(evaluator.sessionKey, ConfigDefaults.sessionFilterTimestamps);

                // A session start resets current_session_count to 0 for every event row of the
                // app. A database error is only logged.
                if (hasSessionStart) {
                    EventDatabase countDb = evaluator.handler.getEventDatabase();
                    String countAppId = evaluator.sessionKey;
                    countDb.checkInitialized();
                    countDb.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(countAppId);
                    ContentValues values = new ContentValues();
                    values.put("current_session_count", Integer.valueOf(0));
                    try {
                        countDb.getWritableDatabase().update("events", values, "app_id = ?", new String[]{countAppId});
                    } catch (SQLiteException e) {
                        countDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(countAppId), e,
                                "Error resetting session-scoped event counts. appId");
                    }
                }

                Map eventFiltersByAudience = Collections.emptyMap();
                // Event filters are preloaded only when both timestamp flags are on. They are used
                // solely to override stored filter timestamps further down.
                if (sessionTimestamps && retainTimestamps) {
                    EventDatabase filterDb = evaluator.handler.getEventDatabase();
                    String filterAppId = evaluator.sessionKey;
                    Preconditions.checkNotEmpty(filterAppId);
                    CompactMap filtersMap = new CompactMap<>();
                    eventFiltersByAudience = filtersMap;
                    SQLiteDatabase sqlDb = filterDb.getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        cursor = sqlDb.query("event_filters", new String[]{"audience_id", "data"}, "app_id=?",
                                new String[]{filterAppId}, null, null, null);
                        if (!cursor.moveToFirst()) {
                            eventFiltersByAudience = Collections.emptyMap();
                        } else {
                            do {
                                byte[] blob = cursor.getBlob(1);
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    EventFilter filter = (EventFilter) ((EventFilterBuilder) ProtoTextFormatter.parseFrom(
                                            EventFilter.newBuilder(), blob)).build();
                                    // Filters without an id are skipped. A blob that cannot be
                                    // parsed is logged and skipped, and the remaining rows are
                                    // still read.
                                    if (filter.hasFilterId()) {
                                        Integer audienceId = cursor.getInt(0);
                                        List list = (List) filtersMap.get(audienceId);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            filtersMap.put(audienceId, list);
                                        }
                                        list.add(filter);
                                    }
                                } catch (IOException e) {
                                    filterDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(filterAppId), e,
                                            "Failed to merge filter. appId");
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLiteException e) {
                        filterDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(filterAppId), e,
                                "Database error querying filters. appId");
                        eventFiltersByAudience = Collections.emptyMap();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                Map filterResultsByAudience;
                {
                    EventDatabase resultsDb = evaluator.handler.getEventDatabase();
                    String resultsAppId = evaluator.sessionKey;
                    resultsDb.checkInitialized();
                    resultsDb.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(resultsAppId);
                    SQLiteDatabase sqlDb = resultsDb.getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        cursor = sqlDb.query("audience_filter_values", new String[]{"audience_id", "current_results"},
                                "app_id=?", new String[]{resultsAppId}, null, null, null);
                        // An empty table or a query error yields an empty map, and then no stored
                        // audience state is restored.
                        if (!cursor.moveToFirst()) {
                            filterResultsByAudience = Collections.emptyMap();
                        } else {
                            CompactMap resultsMap = new CompactMap<>();
                            do {
                                int audienceId = cursor.getInt(0);
                                byte[] blob = cursor.getBlob(1);
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    FilterResults results = (FilterResults) ((FilterResultsBuilder) ProtoTextFormatter.parseFrom(
                                            FilterResults.newBuilder(), blob)).build();
                                    resultsMap.put(audienceId, results);
                                } catch (IOException e) {
                                    resultsDb.service.getLogger().getErrorLogger()
                                            .log("Failed to merge filter results. appId, audienceId, error",
                                            Logger.safeAppId(resultsAppId), audienceId, e);
                                }
                            } while (cursor.moveToNext());
                            filterResultsByAudience = resultsMap;
                        }
                    } catch (SQLiteException e) {
                        resultsDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(resultsAppId), e,
                                "Database error querying filter results. appId");
                        filterResultsByAudience = Collections.emptyMap();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!filterResultsByAudience.isEmpty()) {
                    // The audience ids come from the stored results before any session reset. An
                    // audience that the reset drops from currentResults therefore still gets a
                    // fresh state, with empty bitsets.
                    HashSet audienceIds = new HashSet<>(filterResultsByAudience.keySet());
                    Map currentResults;
                    if (!hasSessionStart) {
                        currentResults = filterResultsByAudience;
                    } else {
                        // A new session resets the results of session-scoped filters.
                        String scopedAppId = evaluator.sessionKey;
                        EventDatabase scopedDb = evaluator.handler.getEventDatabase();
                        String queryAppId = evaluator.sessionKey;
                        scopedDb.checkInitialized();
                        scopedDb.checkOnWorkerThread();
                        Preconditions.checkNotEmpty(queryAppId);
                        CompactMap scopedMap = new CompactMap<>();
                        Map scopedFilters = scopedMap;
                        SQLiteDatabase sqlDb = scopedDb.getWritableDatabase();
                        Cursor cursor = null;
                        try {
                            // UNION merges session-scoped filter ids from event filters and
                            // property filters and removes duplicate pairs.
                            cursor = sqlDb.rawQuery("select audience_id, filter_id from event_filters where app_id = ? and session_scoped = 1 UNION select audience_id, filter_id from property_filters where app_id = ? and session_scoped = 1;",
                                    new String[]{queryAppId, queryAppId});
                            if (cursor.moveToFirst()) {
                                do {
                                    Integer audienceId = cursor.getInt(0);
                                    List list = (List) scopedMap.get(audienceId);
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        scopedMap.put(audienceId, list);
                                    }
                                    list.add(Integer.valueOf(cursor.getInt(1)));
                                } while (cursor.moveToNext());
                            } else {
                                scopedFilters = Collections.emptyMap();
                            }
                        } catch (SQLiteException e) {
                            scopedDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(queryAppId), e,
                                    "Database error querying scoped filters. appId");
                            scopedFilters = Collections.emptyMap();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        Preconditions.checkNotEmpty(scopedAppId);
                        CompactMap rebuilt = new CompactMap<>();
                        currentResults = rebuilt;
                        if (!filterResultsByAudience.isEmpty()) {
                            for (Integer audienceKey : (Set<Integer>) filterResultsByAudience.keySet()) {
                                int audienceId = audienceKey;
                                Integer boxedId = audienceId;
                                FilterResults results = (FilterResults) filterResultsByAudience.get(boxedId);
                                List scopedIds = (List) scopedFilters.get(boxedId);
                                // Audiences that have no session-scoped filters keep their stored
                                // results unchanged.
                                if (scopedIds != null && !scopedIds.isEmpty()) {
                                    // The bits of session-scoped filters are cleared in the stored
                                    // current results. If nothing remains, the audience is left
                                    // out of the rebuilt map and starts from empty state.
                                    List current = evaluator.handler.getProtoUtils()
                                            .clearBits((MutableList) results.getCurrentResults(), scopedIds);
                                    if (!current.isEmpty()) {
                                        FilterResultsBuilder resultsBuilder = (FilterResultsBuilder) results.toBuilder();
                                        resultsBuilder.clearCurrentResults();
                                        resultsBuilder.copyOnWrite();
                                        FilterResults.addAllCurrentResults((FilterResults) resultsBuilder.instance, current);
                                        List evaluated = evaluator.handler.getProtoUtils()
                                                .clearBits((MutableList) results.getEvaluatedFilters(), scopedIds);
                                        resultsBuilder.clearEvaluatedFilters();
                                        resultsBuilder.copyOnWrite();
                                        FilterResults.addAllEvaluatedFilters((FilterResults) resultsBuilder.instance, evaluated);
                                        ScopedFilterFlags.load();
                                        if (evaluator.service.getConfig().isEnabled(null, ConfigDefaults.rebuildSessionScopedResults)) {
                                            // When the flag is on, filter timestamps and sequence
                                            // timestamps that belong to scoped filters are dropped
                                            // by rebuilding the two lists.
                                            ArrayList keptTimestamps = new ArrayList<>();
                                            for (EventValueMessage filterTimestamp : (Iterable<EventValueMessage>) results.getFilterTimestampsList()) {
                                                if (!scopedIds.contains(filterTimestamp.getFilterId())) {
                                                    keptTimestamps.add(filterTimestamp);
                                                }
                                            }
                                            resultsBuilder.clearFilterTimestamps();
                                            resultsBuilder.copyOnWrite();
                                            FilterResults.addAllFilterTimestamps((FilterResults) resultsBuilder.instance, keptTimestamps);
                                            ArrayList keptSequences = new ArrayList<>();
                                            for (SequenceFilterTimestamps sequence : (Iterable<SequenceFilterTimestamps>) results.getSequenceTimestampsList()) {
                                                if (!scopedIds.contains(sequence.getFilterId())) {
                                                    keptSequences.add(sequence);
                                                }
                                            }
                                            resultsBuilder.clearSequenceTimestamps();
                                            resultsBuilder.copyOnWrite();
                                            FilterResults.addAllSequenceTimestamps((FilterResults) resultsBuilder.instance, keptSequences);
                                        } else {
                                            for (int k = 0; k < results.getFilterTimestampsCount(); k++) {
                                                if (scopedIds.contains(results.getFilterTimestamp(k).getFilterId())) {
                                                    resultsBuilder.removeFilterTimestamp(k);
                                                }
                                            }
                                            for (int k = 0; k < results.getSequenceTimestampsCount(); k++) {
                                                if (scopedIds.contains(results.getSequenceTimestamps(k).getFilterId())) {
                                                    resultsBuilder.removeSequenceTimestamps(k);
                                                }
                                            }
                                        }
                                        rebuilt.put(audienceId, (FilterResults) resultsBuilder.build());
                                    }
                                } else {
                                    rebuilt.put(boxedId, results);
                                }
                            }
                        }
                    }

                    for (Integer audienceKey : (HashSet<Integer>) audienceIds) {
                        int audienceId = audienceKey;
                        FilterResults results = (FilterResults) currentResults.get(audienceId);
                        BitSet currentBits = new BitSet();
                        BitSet evaluatedBits = new BitSet();
                        CompactMap filterTimestamps = new CompactMap<>();
                        if (results != null && results.getFilterTimestampsCount() != 0) {
                            for (EventValueMessage filterTimestamp : (Iterable<EventValueMessage>) results.getFilterTimestampsList()) {
                                if (filterTimestamp.hasFilterId()) {
                                    filterTimestamps.put(filterTimestamp.getFilterId(),
                                            filterTimestamp.hasTimestamp() ? Long.valueOf(filterTimestamp.getTimestamp()) : null);
                                }
                            }
                        }
                        CompactMap sequenceTimestamps = new CompactMap<>();
                        if (results != null && results.getSequenceTimestampsCount() != 0) {
                            for (SequenceFilterTimestamps sequence : (Iterable<SequenceFilterTimestamps>) results.getSequenceTimestampsList()) {
                                // Only the last timestamp of each sequence is kept. An empty
                                // sequence is ignored.
                                if (sequence.hasFilterId() && sequence.getTimestampsCount() > 0) {
                                    sequenceTimestamps.put(sequence.getFilterId(),
                                            sequence.getTimestamp(sequence.getTimestampsCount() - 1));
                                }
                            }
                        }
                        if (results != null) {
                            // Each word of the evaluated-filters list holds 64 filter bits. Two
                            // words cover filter ids 0 to 127.
                            for (int bit = 0; bit < results.getEvaluatedFiltersCount() * 64; bit++) {
                                if (ProtoTextFormatter.isBitSet(bit, (MutableList) results.getEvaluatedFilters())) {
                                    evaluator.service.getLogger().getVerboseLogger()
                                            .log(audienceId, bit, "Filter already evaluated. audience ID, filter ID");
                                    evaluatedBits.set(bit);
                                    // A filter that is evaluated and true keeps both bits and its
                                    // timestamp. Any other bit loses its stored filter timestamp.
                                    if (ProtoTextFormatter.isBitSet(bit, (MutableList) results.getCurrentResults())) {
                                        currentBits.set(bit);
                                        continue;
                                    }
                                }
                                filterTimestamps.remove(Integer.valueOf(bit));
                            }
                        }
                        Integer boxedId = audienceId;
                        FilterResults storedResults = (FilterResults) filterResultsByAudience.get(boxedId);
                        if (sessionTimestamps && retainTimestamps) {
                            List filters = (List) eventFiltersByAudience.get(boxedId);
                            if (filters != null && (evaluator.endTime != null && evaluator.startTime != null)) {
                                for (EventFilter filter : (List<EventFilter>) filters) {
                                    int filterId = filter.getFilterId();
                                    // The bundle times are in milliseconds and are converted to
                                    // seconds. An end of 1,700,000,000,123 becomes 1,700,000,000.
                                    // Only filters that already have a timestamp get the new
                                    // value.
                                    long timestamp = evaluator.endTime / 1000L;
                                    if (filter.usesStartTimestamp()) {
                                        timestamp = evaluator.startTime / 1000L;
                                    }
                                    Integer boxedFilterId = filterId;
                                    if (filterTimestamps.containsKey(boxedFilterId)) {
                                        filterTimestamps.put(boxedFilterId, timestamp);
                                    }
                                    if (sequenceTimestamps.containsKey(boxedFilterId)) {
                                        sequenceTimestamps.put(boxedFilterId, timestamp);
                                    }
                                }
                            }
                        }
                        EventState eventState = new EventState(evaluator, evaluator.sessionKey, storedResults,
                                currentBits, evaluatedBits, filterTimestamps, sequenceTimestamps);
                        evaluator.sessions.put(audienceId, eventState);
                    }
                }

                if (!eventsList.isEmpty()) {
                    ProcessorRun processorRun = new ProcessorRun(evaluator);
                    CompactMapBase filtersByEventName = new CompactMap<>();
                    Iterator eventIterator = eventsList.iterator();
                    while (eventIterator.hasNext()) {
                        ListMessage rawEvent = (ListMessage) eventIterator.next();
                        // Events that process returns as null are not evaluated.
                        ListMessage event = processorRun.process(rawEvent, evaluator.sessionKey);
                        if (event == null) {
                            continue;
                        }
                        EventDatabase aggregateDb = evaluator.handler.getEventDatabase();
                        String aggregateAppId = evaluator.sessionKey;
                        String eventName = event.getName();
                        EventAggregate stored = aggregateDb.getEventAggregate(aggregateAppId, rawEvent.getName());
                        EventAggregate aggregate;
                        if (stored == null) {
                            aggregateDb.service.getLogger().getWarnLogger().log(Logger.safeAppId(aggregateAppId),
                                    aggregateDb.service.getLogFormatter().formatEventName(eventName),
                                    "Event aggregate wasn't created during raw event logging. appId, event");
                            // A missing aggregate is rebuilt with all counts at 1 from the raw
                            // event's timestamp. In every case the counts are incremented and
                            // stored before any filter runs.
                            aggregate = new EventAggregate(aggregateAppId, rawEvent.getName(), 1L, 1L, 1L,
                                    rawEvent.getTimestamp(), 0L, null, null, null, null);
                        } else {
                            aggregate = new EventAggregate(stored.appId, stored.name, stored.lifetimeCount + 1L,
                                    stored.bundleCount + 1L, stored.sessionCount + 1L, stored.lastTimestamp,
                                    stored.previousTimestamp, stored.lastDay, stored.sampledEventId, stored.sampleRate,
                                    stored.firstOfDaySampled);
                        }
                        evaluator.handler.getEventDatabase().storeEventAggregate(aggregate);
                        long lifetimeCount = aggregate.lifetimeCount;
                        String name = event.getName();
                        // Filters are loaded once per event name and reused for later events of
                        // this bundle.
                        Map filtersByAudience = (Map) filtersByEventName.get(name);
                        if (filtersByAudience == null) {
                            EventDatabase filterDb = evaluator.handler.getEventDatabase();
                            String filterAppId = evaluator.sessionKey;
                            filterDb.checkInitialized();
                            filterDb.checkOnWorkerThread();
                            Preconditions.checkNotEmpty(filterAppId);
                            Preconditions.checkNotEmpty(name);
                            CompactMap loaded = new CompactMap<>();
                            SQLiteDatabase sqlDb = filterDb.getWritableDatabase();
                            Cursor cursor = null;
                            try {
                                cursor = sqlDb.query("event_filters", new String[]{"audience_id", "data"},
                                        "app_id=? AND event_name=?", new String[]{filterAppId, name}, null, null, null);
                                if (!cursor.moveToFirst()) {
                                    filtersByAudience = Collections.emptyMap();
                                } else {
                                    do {
                                        byte[] blob = cursor.getBlob(1);
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            EventFilter filter = (EventFilter) ((EventFilterBuilder) ProtoTextFormatter.parseFrom(
                                                    EventFilter.newBuilder(), blob)).build();
                                            Integer audienceId = cursor.getInt(0);
                                            List list = (List) loaded.get(audienceId);
                                            if (list == null) {
                                                list = new ArrayList<>();
                                                loaded.put(audienceId, list);
                                            }
                                            list.add(filter);
                                        } catch (IOException e) {
                                            filterDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(filterAppId), e,
                                                    "Failed to merge filter. appId");
                                        }
                                    } while (cursor.moveToNext());
                                    filtersByAudience = loaded;
                                }
                            } catch (SQLiteException e) {
                                filterDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(filterAppId), e,
                                        "Database error querying filters. appId");
                                filtersByAudience = Collections.emptyMap();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            filtersByEventName.put(name, filtersByAudience);
                        }

                        for (Integer audienceKey : (Set<Integer>) filtersByAudience.keySet()) {
                            int audienceId = audienceKey;
                            HashSet failedIds = evaluator.pendingIds;
                            Integer boxedId = audienceId;
                            // Once an audience has failed, it is skipped for the rest of this run.
                            if (failedIds.contains(boxedId)) {
                                evaluator.service.getLogger().getVerboseLogger().log("Skipping failed audience ID", boxedId);
                                continue;
                            }
                            Iterator filterIterator = ((List) filtersByAudience.get(boxedId)).iterator();
                            boolean ok = true;
                            while (filterIterator.hasNext()) {
                                EventFilter filter = (EventFilter) filterIterator.next();
                                EventFilterState filterState = new EventFilterState(evaluator, evaluator.sessionKey,
                                        audienceId, filter);
                                Long startTime = evaluator.startTime;
                                Long endTime = evaluator.endTime;
                                int filterId = filter.getFilterId();
                                // seen is false when the audience has no restored state.
                                EventState eventState = (EventState) evaluator.sessions.getOrDefault(audienceId, null);
                                boolean seen;
                                if (eventState == null) {
                                    seen = false;
                                } else {
                                    seen = eventState.seen.get(filterId);
                                }
                                ok = filterState.evaluate(startTime, endTime, event, lifetimeCount, aggregate, seen);
                                // A single failing filter marks the whole audience as failed, and
                                // its remaining filters are not run.
                                if (!ok) {
                                    evaluator.pendingIds.add(audienceId);
                                    break;
                                }
                                evaluator.getOrCreateSession(audienceId).add(filterState);
                            }
                            if (!ok) {
                                evaluator.pendingIds.add(audienceId);
                            }
                        }
                    }
                }

                if (!userPropertiesList.isEmpty()) {
                    CompactMapBase filtersByProperty = new CompactMap<>();
                    Iterator propertyIterator = userPropertiesList.iterator();
                    while (propertyIterator.hasNext()) {
                        UserProperty property = (UserProperty) propertyIterator.next();
                        String propertyName = property.getName();
                        Map filtersByAudience = (Map) filtersByProperty.get(propertyName);
                        if (filtersByAudience == null) {
                            EventDatabase filterDb = evaluator.handler.getEventDatabase();
                            String filterAppId = evaluator.sessionKey;
                            filterDb.checkInitialized();
                            filterDb.checkOnWorkerThread();
                            Preconditions.checkNotEmpty(filterAppId);
                            Preconditions.checkNotEmpty(propertyName);
                            CompactMap loaded = new CompactMap<>();
                            SQLiteDatabase sqlDb = filterDb.getWritableDatabase();
                            Cursor cursor = null;
                            try {
                                cursor = sqlDb.query("property_filters", new String[]{"audience_id", "data"},
                                        "app_id=? AND property_name=?", new String[]{filterAppId, propertyName},
                                        null, null, null);
                                if (!cursor.moveToFirst()) {
                                    filtersByAudience = Collections.emptyMap();
                                } else {
                                    do {
                                        byte[] blob = cursor.getBlob(1);
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            PropertyFilter filter = (PropertyFilter) ((PropertyFilterBuilder) ProtoTextFormatter.parseFrom(
                                                    PropertyFilter.newBuilder(), blob)).build();
                                            Integer audienceId = cursor.getInt(0);
                                            List list = (List) loaded.get(audienceId);
                                            if (list == null) {
                                                list = new ArrayList<>();
                                                loaded.put(audienceId, list);
                                            }
                                            list.add(filter);
                                        } catch (IOException e) {
                                            filterDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(filterAppId), e,
                                                    "Failed to merge filter");
                                        }
                                    } while (cursor.moveToNext());
                                    filtersByAudience = loaded;
                                }
                            } catch (SQLiteException e) {
                                filterDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(filterAppId), e,
                                        "Database error querying filters. appId");
                                filtersByAudience = Collections.emptyMap();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            filtersByProperty.put(propertyName, filtersByAudience);
                        }

                        for (Integer audienceKey : (Set<Integer>) filtersByAudience.keySet()) {
                            int audienceId = audienceKey;
                            HashSet failedIds = evaluator.pendingIds;
                            Integer boxedId = audienceId;
                            if (failedIds.contains(boxedId)) {
                                evaluator.service.getLogger().getVerboseLogger().log("Skipping failed audience ID", boxedId);
                                break;
                            }
                            Iterator filterIterator = ((List) filtersByAudience.get(boxedId)).iterator();
                            boolean failed = false;
                            while (filterIterator.hasNext()) {
                                PropertyFilter filter = (PropertyFilter) filterIterator.next();
                                if (Log.isLoggable(evaluator.service.getLogger().getLogTag(), 2)) {
                                    LogHelper verboseLogger = evaluator.service.getLogger().getVerboseLogger();
                                    Integer boxedAudience = audienceId;
                                    Integer filterId;
                                    if (filter.hasFilterId()) {
                                        filterId = filter.getFilterId();
                                    } else {
                                        filterId = null;
                                    }
                                    verboseLogger.log("Evaluating filter. audience, filter, property", boxedAudience, filterId,
                                            evaluator.service.getLogFormatter().formatUserPropertyName(filter.getPropertyName()));
                                    evaluator.service.getLogger().getVerboseLogger()
                                            .log("Filter definition", evaluator.handler.getProtoUtils().describe(filter));
                                }
                                // A property filter needs an id of at most 256. Anything else
                                // fails the audience.
                                if (!filter.hasFilterId() || filter.getFilterId() > 256) {
                                    evaluator.service.getLogger().getWarnLogger().log(Logger.safeAppId(evaluator.sessionKey),
                                            String.valueOf(filter.hasFilterId() ? Integer.valueOf(filter.getFilterId()) : null),
                                            "Invalid property filter ID. appId, id");
                                    failed = true;
                                    break;
                                }
                                PropertyFilterState filterState = new PropertyFilterState(evaluator, evaluator.sessionKey,
                                        audienceId, filter);
                                Long startTime = evaluator.startTime;
                                Long endTime = evaluator.endTime;
                                int filterId = filter.getFilterId();
                                EventState eventState = (EventState) evaluator.sessions.getOrDefault(audienceId, null);
                                boolean seen;
                                if (eventState == null) {
                                    seen = false;
                                } else {
                                    seen = eventState.seen.get(filterId);
                                }
                                // A passing filter is added to the audience's state, and the loop
                                // moves on to the next filter.
                                if (filterState.evaluate(startTime, endTime, property, seen)) {
                                    evaluator.getOrCreateSession(audienceId).add(filterState);
                                    continue;
                                }
                                evaluator.pendingIds.add(audienceId);
                                failed = true;
                                break;
                            }
                            if (failed) {
                                evaluator.pendingIds.add(audienceId);
                            }
                        }
                    }
                }

                ArrayList audienceResults = new ArrayList<>();
                Set sessionKeys = evaluator.sessions.keySet();
                HashSet failedAudiences = evaluator.pendingIds;
                MapCollections.KeySet keySet = (MapCollections.KeySet) sessionKeys;
                // Removing keys through the key set also removes the failed audiences from
                // evaluator.sessions. Failed audiences therefore get no result and nothing stored.
                keySet.removeAll(failedAudiences);
                Iterator keyIterator = keySet.iterator();
                while (true) {
                    MapCollections.KeyIterator audienceIterator = (MapCollections.KeyIterator) keyIterator;
                    if (!audienceIterator.hasNext()) {
                        break;
                    }
                    int audienceId = (Integer) audienceIterator.next();
                    CompactMapBase sessions = evaluator.sessions;
                    Integer boxedId = audienceId;
                    EventState eventState = (EventState) sessions.get(boxedId);
                    Preconditions.checkNotNull(eventState);
                    AudienceMembership audienceResult = eventState.build(audienceId);
                    audienceResults.add(audienceResult);
                    EventDatabase resultDb = evaluator.handler.getEventDatabase();
                    String resultAppId = evaluator.sessionKey;
                    GeneratedMessage resultMessage = audienceResult.getResults();
                    resultDb.checkInitialized();
                    resultDb.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(resultAppId);
                    Preconditions.checkNotNull(resultMessage);
                    byte[] data = resultMessage.toByteArray();
                    ContentValues values = new ContentValues();
                    values.put("app_id", resultAppId);
                    values.put("audience_id", boxedId);
                    values.put("current_results", data);
                    try {
                        // Conflict algorithm 5 replaces an existing row. Each app and audience
                        // keeps one current results row.
                        if (resultDb.getWritableDatabase()
                                .insertWithOnConflict("audience_filter_values", null, values, 5) == -1L) {
                            resultDb.service.getLogger().getErrorLogger()
                                    .log("Failed to insert filter results (got -1). appId", Logger.safeAppId(resultAppId));
                        }
                    } catch (SQLiteException e) {
                        resultDb.service.getLogger().getErrorLogger().log(Logger.safeAppId(resultAppId), e,
                                "Error storing filter results. appId");
                    }
                }
                bundleBuilder.copyOnWrite();
                BundleMessage.addAllAudienceResults((BundleMessage) bundleBuilder.instance, audienceResults);

                // Sampling rebuilds the event list. Only events added to kept survive, and the
                // updated aggregates are stored afterwards.
                if (getConfig().isSamplingEnabled(batcher.bundle.getAppId())) {
                    HashMap aggregates = new HashMap<>();
                    ArrayList kept = new ArrayList<>();
                    Random random = getAnalytics().getRandom();
                    for (int k = 0; k < ((BundleMessage) bundleBuilder.instance).getEventsCount(); k++) {
                        ListMessageBuilder eventBuilder = (ListMessageBuilder) ((BundleMessage) bundleBuilder.instance).getEvent(k).toBuilder();
                        // A "_ep" event is kept only when its "_en" aggregate exists and has no
                        // sampled event id. "_sr" and "_efs" are copied from that aggregate.
                        // Otherwise the event is dropped.
                        if (eventBuilder.getName().equals("_ep")) {
                            checkComponent(bundleCodec);
                            String eventName = (String) ProtoTextFormatter.getParamValue((ListMessage) eventBuilder.build(), "_en");
                            EventAggregate aggregate = (EventAggregate) aggregates.get(eventName);
                            if (aggregate == null) {
                                EventDatabase aggregateDb = database;
                                checkComponent(aggregateDb);
                                String aggregateAppId = batcher.bundle.getAppId();
                                Preconditions.checkNotNull(eventName);
                                aggregate = aggregateDb.getEventAggregate(aggregateAppId, eventName);
                                if (aggregate != null) {
                                    aggregates.put(eventName, aggregate);
                                }
                            }
                            if (aggregate != null && aggregate.sampledEventId == null) {
                                Long rate = aggregate.sampleRate;
                                if (rate != null && rate > 1L) {
                                    checkComponent(bundleCodec);
                                    ProtoTextFormatter.setParam(eventBuilder, "_sr", aggregate.sampleRate);
                                }
                                Boolean firstOfDay = aggregate.firstOfDaySampled;
                                if (firstOfDay != null && firstOfDay) {
                                    checkComponent(bundleCodec);
                                    ProtoTextFormatter.setParam(eventBuilder, "_efs", 1L);
                                }
                                kept.add((ListMessage) eventBuilder.build());
                            }
                            bundleBuilder.setEvent(k, eventBuilder);
                            continue;
                        }

                        RemoteConfigStore offsetStore = configCache;
                        checkComponent(offsetStore);
                        String offsetAppId = batcher.bundle.getAppId();
                        String offsetText = offsetStore.getStringProperty(offsetAppId,
                                "measurement.account.time_zone_offset_minutes");
                        long offsetMinutes;
                        // A missing or unparsable offset counts as 0 minutes.
                        if (!TextUtils.isEmpty(offsetText)) {
                            try {
                                offsetMinutes = Long.parseLong(offsetText);
                            } catch (NumberFormatException e) {
                                offsetStore.service.getLogger().getWarnLogger().log(Logger.safeAppId(offsetAppId), e,
                                        "Unable to parse timezone offset. appId");
                                offsetMinutes = 0L;
                            }
                        } else {
                            offsetMinutes = 0L;
                        }

                        getAnalytics();
                        long eventTimestamp = eventBuilder.getTimestamp();
                        long offsetMillis = offsetMinutes * 60000L;
                        // Day number in the account's time zone. With an offset of 60 minutes
                        // (3,600,000 ms), a timestamp of 82,800,000 gives (82,800,000 + 3,600,000)
                        // / 86,400,000 = day 1.
                        long day = (eventTimestamp + offsetMillis) / 86400000L;
                        ListMessage builtEvent = (ListMessage) eventBuilder.build();
                        Long one = 1L;
                        // Debug events are always kept.
                        boolean isDebug = false;
                        if (!TextUtils.isEmpty("_dbg")) {
                            for (Object item : builtEvent.getParamsList()) {
                                ListItem param = (ListItem) item;
                                if ("_dbg".equals(param.getName())) {
                                    // "_dbg" counts only when its int value equals 1. The first
                                    // "_dbg" param decides.
                                    if (one.equals(param.getIntValue())) {
                                        isDebug = true;
                                    }
                                    break;
                                }
                            }
                        }
                        int sampleRate;
                        if (isDebug) {
                            sampleRate = 1;
                        } else {
                            RemoteConfigStore rateStore = configCache;
                            checkComponent(rateStore);
                            sampleRate = rateStore.getSampleRate(batcher.bundle.getAppId(), eventBuilder.getName());
                        }

                        // A rate of 0 or below is logged, and the event is kept unsampled.
                        if (sampleRate <= 0) {
                            getLogger().getWarnLogger().log(eventBuilder.getName(), sampleRate,
                                    "Sample rate must be positive. event, rate");
                            kept.add((ListMessage) eventBuilder.build());
                        } else {
                            EventAggregate aggregate = (EventAggregate) aggregates.get(eventBuilder.getName());
                            if (aggregate == null) {
                                EventDatabase aggregateDb = database;
                                checkComponent(aggregateDb);
                                aggregate = aggregateDb.getEventAggregate(batcher.bundle.getAppId(), eventBuilder.getName());
                                if (aggregate == null) {
                                    getLogger().getWarnLogger().log(batcher.bundle.getAppId(), eventBuilder.getName(),
                                            "Event being bundled has no eventAggregate. appId, eventName");
                                    aggregate = new EventAggregate(batcher.bundle.getAppId(), eventBuilder.getName(), 1L, 1L, 1L,
                                            eventBuilder.getTimestamp(), 0L, null, null, null, null);
                                }
                            }
                            checkComponent(bundleCodec);
                            Long eventId = (Long) ProtoTextFormatter.getParamValue((ListMessage) eventBuilder.build(), "_eid");
                            Boolean hasEventId = eventId != null;
                            if (sampleRate != 1) {
                                // An event is kept with probability 1 / sampleRate; at rate 10
                                // about one in ten survives, tagged "_sr" = 10.
                                if (random.nextInt(sampleRate) == 0) {
                                    checkComponent(bundleCodec);
                                    Long rate = (long) sampleRate;
                                    ProtoTextFormatter.setParam(eventBuilder, "_sr", rate);
                                    kept.add((ListMessage) eventBuilder.build());
                                    if (hasEventId) {
                                        aggregate = aggregate.withSamplingInfo(null, rate, null);
                                    }
                                    aggregates.put(eventBuilder.getName(), aggregate.withTimestamps(eventBuilder.getTimestamp(), day));
                                } else {
                                    Long lastDay = aggregate.lastDay;
                                    long lastSampledDay;
                                    // With no stored lastDay, the day of the event's previous
                                    // timestamp is used, computed with the same offset.
                                    if (lastDay != null) {
                                        lastSampledDay = lastDay;
                                    } else {
                                        getAnalytics();
                                        long previousTimestamp = eventBuilder.getPreviousTimestamp();
                                        lastSampledDay = (offsetMillis + previousTimestamp) / 86400000L;
                                    }
                                    // The first event of a day is always kept.
                                    if (lastSampledDay != day) {
                                        checkComponent(bundleCodec);
                                        ProtoTextFormatter.setParam(eventBuilder, "_efs", 1L);
                                        checkComponent(bundleCodec);
                                        Long rate = (long) sampleRate;
                                        ProtoTextFormatter.setParam(eventBuilder, "_sr", rate);
                                        kept.add((ListMessage) eventBuilder.build());
                                        if (hasEventId) {
                                            aggregate = aggregate.withSamplingInfo(null, rate, Boolean.TRUE);
                                        }
                                        aggregates.put(eventBuilder.getName(),
                                                aggregate.withTimestamps(eventBuilder.getTimestamp(), day));
                                    } else if (hasEventId) {
                                        // A sampled-out event with an "_eid" records that id in
                                        // the aggregate.
                                        aggregates.put(eventBuilder.getName(), aggregate.withSamplingInfo(eventId, null, null));
                                    }
                                }
                            } else {
                                kept.add((ListMessage) eventBuilder.build());
                                // At rate 1 the event is kept. Any earlier sampling info is
                                // cleared, but only for events that carry "_eid".
                                if (hasEventId && (aggregate.sampledEventId != null
                                        || (aggregate.sampleRate != null || aggregate.firstOfDaySampled != null))) {
                                    EventAggregate cleared = aggregate.withSamplingInfo(null, null, null);
                                    aggregates.put(eventBuilder.getName(), cleared);
                                }
                            }
                        }
                        bundleBuilder.setEvent(k, eventBuilder);
                    }
                    // The event list is replaced only when sampling actually dropped events.
                    if (kept.size() < ((BundleMessage) bundleBuilder.instance).getEventsCount()) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.clearEvents((BundleMessage) bundleBuilder.instance);
                        bundleBuilder.addAllEvents(kept);
                    }
                    Iterator aggregateIterator = aggregates.entrySet().iterator();
                    while (aggregateIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) aggregateIterator.next();
                        EventDatabase aggregateDb = database;
                        checkComponent(aggregateDb);
                        aggregateDb.storeEventAggregate((EventAggregate) entry.getValue());
                    }
                }

                String appId = batcher.bundle.getAppId();
                EventDatabase infoDb = database;
                checkComponent(infoDb);
                AppInfo appInfo = infoDb.loadAppInfo(appId);
                if (appInfo == null) {
                    getLogger().getErrorLogger().log("Bundling raw events w/o app info. appId",
                            Logger.safeAppId(batcher.bundle.getAppId()));
                } else if (((BundleMessage) bundleBuilder.instance).getEventsCount() > 0) {
                    appInfo.service.getScheduler().checkOnWorkerThread();
                    // The previous end falls back to the previous start when no end has been
                    // stored. Both are cleared when neither exists.
                    long previousTimestamp = appInfo.lastBundleStartTimestamp;
                    if (previousTimestamp != 0L) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setPreviousBundleStartTimestamp((BundleMessage) bundleBuilder.instance, previousTimestamp);
                    } else {
                        bundleBuilder.clearPreviousBundleStartTimestamp();
                    }
                    appInfo.service.getScheduler().checkOnWorkerThread();
                    long lastEnd = appInfo.lastBundleEndTimestamp;
                    if (lastEnd != 0L) {
                        previousTimestamp = lastEnd;
                    }
                    if (previousTimestamp != 0L) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setPreviousBundleEndTimestamp((BundleMessage) bundleBuilder.instance, previousTimestamp);
                    } else {
                        bundleBuilder.clearPreviousBundleEndTimestamp();
                    }
                    appInfo.service.getScheduler().checkOnWorkerThread();
                    long bundleIndex = appInfo.bundleIndex + 1L;
                    // The bundle index wraps to 0 once it exceeds Integer.MAX_VALUE
                    // (2,147,483,647), so the int cast below keeps the value.
                    if (bundleIndex > 2147483647L) {
                        appInfo.service.getLogger().internalErrorLog
                                .log("Bundle index overflow. appId", Logger.safeAppId(appInfo.appId));
                        bundleIndex = 0L;
                    }
                    // App info is marked dirty and saved with the new index and the bundle's start
                    // and end. Once saved, the next bundle reads these as its previous timestamps.
                    appInfo.dirty = true;
                    appInfo.bundleIndex = bundleIndex;
                    appInfo.service.getScheduler().checkOnWorkerThread();
                    int index = (int) appInfo.bundleIndex;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setBundleIndex((BundleMessage) bundleBuilder.instance, index);
                    appInfo.setLastBundleStartTimestamp(((BundleMessage) bundleBuilder.instance).getStartTimestamp());
                    appInfo.setLastBundleEndTimestamp(((BundleMessage) bundleBuilder.instance).getEndTimestamp());
                    String bundleLabel = appInfo.getBundleLabel();
                    if (bundleLabel != null) {
                        bundleBuilder.setBundleLabel(bundleLabel);
                    } else {
                        bundleBuilder.clearBundleLabel();
                    }
                    EventDatabase saveDb = database;
                    checkComponent(saveDb);
                    saveDb.saveAppInfo(appInfo);
                }

                if (((BundleMessage) bundleBuilder.instance).getEventsCount() > 0) {
                    RemoteConfigStore versionStore = configCache;
                    checkComponent(versionStore);
                    RemoteConfig appConfig = versionStore.getConfig(batcher.bundle.getAppId());
                    if (appConfig != null && appConfig.hasVersion()) {
                        long version = appConfig.getVersion();
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setConfigVersion((BundleMessage) bundleBuilder.instance, version);
                    } else if (batcher.bundle.getVersionEntries().isEmpty()) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setConfigVersion((BundleMessage) bundleBuilder.instance, -1L);
                    } else {
                        getLogger().getWarnLogger()
                                .log("Did not find measurement config or missing version info. appId",
                                Logger.safeAppId(batcher.bundle.getAppId()));
                    }
                    EventDatabase queueDb = database;
                    checkComponent(queueDb);
                    BundleMessage bundle = (BundleMessage) bundleBuilder.build();
                    queueDb.checkOnWorkerThread();
                    queueDb.checkInitialized();
                    Preconditions.checkNotEmpty(bundle.getAppId());
                    Preconditions.checkArgument(bundle.hasEndTimestamp());
                    queueDb.prepare();
                    long now = ((WallClock) queueDb.service.getClock()).currentTimeMillis();
                    long endTimestamp = bundle.getEndTimestamp();
                    ConfigFlag maxTimeSpan = ConfigDefaults.maxBundleTimeSpan;
                    long maxSpan = (Long) maxTimeSpan.get(null);
                    // Bundles outside the maximum time span on either side are only logged. They
                    // are stored anyway.
                    if (endTimestamp >= now - maxSpan) {
                        long end = bundle.getEndTimestamp();
                        if (end > (Long) maxTimeSpan.get(null) + now) {
                            queueDb.service.getLogger().getWarnLogger()
                                    .log("Storing bundle outside of the max uploading time span. appId, now, timestamp",
                                    Logger.safeAppId(bundle.getAppId()), now, bundle.getEndTimestamp());
                        }
                    } else {
                        queueDb.service.getLogger().getWarnLogger()
                                .log("Storing bundle outside of the max uploading time span. appId, now, timestamp",
                                Logger.safeAppId(bundle.getAppId()), now, bundle.getEndTimestamp());
                    }
                    byte[] data = bundle.toByteArray();
                    try {
                        ProtoTextFormatter queueCodec = queueDb.handler.bundleCodec;
                        checkComponent(queueCodec);
                        // The bundle is compressed before storing. A failure here loses the
                        // bundle, but the raw rows below are still deleted.
                        byte[] compressed = queueCodec.compress(data);
                        queueDb.service.getLogger().getVerboseLogger().log("Saving bundle, size", compressed.length);
                        ContentValues values = new ContentValues();
                        values.put("app_id", bundle.getAppId());
                        values.put("bundle_end_timestamp", Long.valueOf(bundle.getEndTimestamp()));
                        values.put("data", compressed);
                        values.put("has_realtime", Integer.valueOf(hasRealtime));
                        if (bundle.hasRetryCount()) {
                            values.put("retry_count", Integer.valueOf(bundle.getRetryCount()));
                        }
                        try {
                            if (queueDb.getWritableDatabase().insert("queue", null, values) == -1L) {
                                queueDb.service.getLogger().getErrorLogger()
                                        .log("Failed to insert bundle (got -1). appId", Logger.safeAppId(bundle.getAppId()));
                            }
                        } catch (SQLiteException e) {
                            queueDb.service.getLogger().getErrorLogger()
                                    .log(Logger.safeAppId(bundle.getAppId()), e, "Error storing bundle. appId");
                        }
                    } catch (IOException e) {
                        queueDb.service.getLogger().getErrorLogger()
                                .log(Logger.safeAppId(bundle.getAppId()), e, "Data loss. Failed to serialize bundle. appId");
                    }
                }

                EventDatabase rawDb = database;
                checkComponent(rawDb);
                ArrayList rowIds = batcher.rowIds;
                Preconditions.checkNotNull(rowIds);
                rawDb.checkOnWorkerThread();
                rawDb.checkInitialized();
                // Builds a clause such as "rowid in (4,7,9)" from the batch's raw row ids.
                StringBuilder builder = new StringBuilder("rowid in (");
                for (int k = 0; k < rowIds.size(); k++) {
                    if (k != 0) {
                        builder.append(",");
                    }
                    builder.append(((Long) rowIds.get(k)).longValue());
                }
                builder.append(")");
                int deleted = rawDb.getWritableDatabase().delete("raw_events", builder.toString(), null);
                // Fewer deletions than expected are logged, but the transaction still commits.
                if (deleted != rowIds.size()) {
                    rawDb.service.getLogger().getErrorLogger()
                            .log(deleted, rowIds.size(), "Deleted fewer rows from raw events table than expected");
                }
                EventDatabase metadataDb = database;
                checkComponent(metadataDb);
                SQLiteDatabase metadataSql = metadataDb.getWritableDatabase();
                try {
                    // Metadata rows that no remaining raw event of the app refers to are deleted.
                    metadataSql.execSQL("delete from raw_events_metadata where app_id=? and metadata_fingerprint not in (select distinct metadata_fingerprint from raw_events where app_id=?)",
                            new String[]{appId, appId});
                } catch (SQLiteException e) {
                    metadataDb.service.getLogger().getErrorLogger()
                            .log(Logger.safeAppId(appId), e, "Failed to remove unused event metadata. appId");
                }
                EventDatabase successDb = database;
                checkComponent(successDb);
                successDb.setTransactionSuccessful();
                return true;
            } finally {
                EventDatabase endDb = database;
                checkComponent(endDb);
                // Without setTransactionSuccessful, ending the transaction rolls back every write
                // made above.
                endDb.endTransaction();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
