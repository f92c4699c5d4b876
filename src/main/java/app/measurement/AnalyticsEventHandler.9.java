package app.measurement;

import android.content.Context;
import android.text.TextUtils;
import common.Preconditions;
import config.Defaults;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import app.measurement2.BundleMessage;
import app.measurement2.EventBatchBuilder;
import app.measurement2.ListItem;
import app.measurement2.ListMessage;
import app.measurement2.ListMessageBuilder;
import app.measurement2.UserProperty;
import app.measurement2.UserPropertyBuilder;
import tasks.StartupTask;
import time.Clock;

public final class AnalyticsEventHandler implements Environment {
    /** Lazily initialized singleton instance of this class. */
    public static volatile AnalyticsEventHandler instance;

    public int retryCount;
    public boolean fetching;
    public boolean isDisabled;
    public ArrayList pendingTasks;
    public EventDatabase database;
    public MessageHandler callbackHandler;
    public int errorCount;
    public long lastUploadTime;
    public AdIdStore adIdProvider;
    public NetworkBroadcastReceiver networkReceiver;
    public boolean initialized = false;
    public final MeasurementService appMeasurement;
    public long uploadTimestamp;
    public final EventDeliverer eventDeliverer;
    public final UserPropertyHelper userPropertyHelper;
    public final ConfigCache configCache;
    public final BundleCodec bundleCodec;
    public final HashMap appSettings;
    public final HashMap appStatuses;

    public final void updateEngagementProperty(
            final EventBatchBuilder eventBuilder, long elapsedRealtime, boolean dontIncrementSessionCount) {
        final String property =
                dontIncrementSessionCount ? "_se" : "_lte";
        EventDatabase db = getEventStore();
        final EventRecord currentEngagementAttributes = db.getUserProperty(eventBuilder.getAppId(), property);
        final EventRecord newEngagementAttributes;

        if (currentEngagementAttributes != null && currentEngagementAttributes.payload != null) {
            newEngagementAttributes =
                    new EventRecord(
                            eventBuilder.getAppId(),
                            "auto",
                            property,
                            System.currentTimeMillis(),
                            (Long) currentEngagementAttributes.payload + elapsedRealtime);
        } else {
            newEngagementAttributes =
                    new EventRecord(
                            eventBuilder.getAppId(),
                            "auto",
                            property,
                            System.currentTimeMillis(),
                            Long.valueOf(elapsedRealtime));
        }

        UserPropertyBuilder eventAttributes = UserProperty.newBuilder();
        eventAttributes.copyOnWrite();
        UserProperty.setName((UserProperty) eventAttributes.instance, property);
        long timestamp = System.currentTimeMillis();
        eventAttributes.copyOnWrite();
        UserProperty.setTimestamp((UserProperty) eventAttributes.instance, timestamp);
        long value = (Long) newEngagementAttributes.payload;
        eventAttributes.copyOnWrite();
        UserProperty.setIntValue((UserProperty) eventAttributes.instance, value);

        boolean userPropertySet = false;
        final UserProperty userProperty = (UserProperty) eventAttributes.build();
        int userPropertyIndex = UserPropertyHelper.indexOfParamName(eventBuilder, property);
        if (userPropertyIndex >= 0) {
            eventBuilder.copyOnWrite();
            BundleMessage.setUserProperty((BundleMessage) eventBuilder.instance, userPropertyIndex, userProperty);
            userPropertySet = true;
        }

        if (!userPropertySet) {
            eventBuilder.copyOnWrite();
            BundleMessage.addUserProperty((BundleMessage) eventBuilder.instance, userProperty);
        }

        if (elapsedRealtime > 0) {
            db.setUserProperty(newEngagementAttributes);
            getLog().verboseLogger.logValue(
                    dontIncrementSessionCount ? "session-scoped"
                            : "lifetime",
                    newEngagementAttributes.payload,
                    "Updated engagement user property. scope, value");
        }
    }

    public AnalyticsEventHandler(HandlerSetup setup) {
        appMeasurement = MeasurementService.getInstance(setup.context, null, null);
        uploadTimestamp = -1L;
        eventDeliverer = new EventDeliverer(this);
        UserPropertyHelper helper = new UserPropertyHelper(this);
        helper.initialize();
        userPropertyHelper = helper;
        ConfigCache cache = new ConfigCache(this);
        cache.initialize();
        configCache = cache;
        BundleCodec codec = new BundleCodec(this);
        codec.initialize();
        bundleCodec = codec;
        appSettings = new HashMap<>();
        appStatuses = new HashMap<>();
        getScheduler().post(new StartupTask(this, 4, setup));
    }

    public static AnalyticsEventHandler getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsEventHandler.class) {
                if (instance == null) {
                    HandlerSetup setup = new HandlerSetup(context);
                    instance = new AnalyticsEventHandler(setup);
                }
            }
        }
        return instance;
    }

    public static final void removeParam(ListMessageBuilder event, String paramName) {
        List<ListItem> params = event.getItems();
        for (int i = 0; i < params.size(); i++) {
            if (paramName.equals(params.get(i).getName())) {
                event.copyOnWrite();
                ListMessage.removeParam((ListMessage) event.instance, i);
                return;
            }
        }
    }

    public static final boolean hasAppId(AppRegistration registration) {
        return !TextUtils.isEmpty(registration.primaryAppId) || !TextUtils.isEmpty(registration.secondaryAppId);
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public final MeasurementUtils getUtils() {
        MeasurementService service = appMeasurement;
        Preconditions.checkNotNull(service);
        return service.getUtils();
    }

    /** Returns a random 128-bit id as 32 hex digits if analytics storage is granted, otherwise null. */
    public final String createRandomId(ConsentSettings consent) {
        if (consent.isGranted(ConsentType.ANALYTICS_STORAGE)) {
            byte[] bytes = new byte[16];
            getUtils().getSecureRandom().nextBytes(bytes);
            return String.format(Locale.US, "%032x", new BigInteger(1, bytes));
        }
        return null;
    }

    @Override
    public final Defaults getDefaults() {
        throw null;
    }

    public final EventDatabase getEventStore() {
        EventDatabase db = database;
        checkComponent(db);
        return db;
    }

    @Override
    public final Scheduler getScheduler() {
        MeasurementService service = appMeasurement;
        Preconditions.checkNotNull(service);
        return service.getScheduler();
    }

    public final MeasurementConfig getConfig() {
        MeasurementService service = appMeasurement;
        Preconditions.checkNotNull(service);
        return service.config;
    }

    @Override
    public final MeasurementLog getLog() {
        MeasurementService service = appMeasurement;
        Preconditions.checkNotNull(service);
        return service.getLog();
    }

    public final UserPropertyHelper getUserPropertyHelper() {
        UserPropertyHelper helper = userPropertyHelper;
        checkComponent(helper);
        return helper;
    }

    @Override
    public final Clock getClock() {
        MeasurementService service = appMeasurement;
        Preconditions.checkNotNull(service);
        return service.clock;
    }

    public final NetworkBroadcastReceiver getNetworkReceiver() {
        NetworkBroadcastReceiver receiver = this.networkReceiver;
        if (receiver == null) {
            throw new IllegalStateException("Network broadcast receiver not created");
        }
        return receiver;
    }

    @Override
    public final Context getContext() {
        return appMeasurement.context;
    }

    public final boolean mergeEngagementTiming(
            final ListMessageBuilder currentEvent, final ListMessageBuilder previousEvent) {
        Preconditions.checkArgument("_e".equals(currentEvent.getLabel()));
        checkComponent(userPropertyHelper);
        ListItem currentParam = UserPropertyHelper.findEventParam((ListMessage) currentEvent.build(), "_sc");
        String previousEventLanguageCode = null;
        String currentEventLanguageCode = currentParam == null ? null : currentParam.getValue();
        checkComponent(userPropertyHelper);
        ListItem previousParam = UserPropertyHelper.findEventParam((ListMessage) previousEvent.build(), "_pc");
        if (previousParam != null) {
            previousEventLanguageCode = previousParam.getValue();
        }

        if (previousEventLanguageCode == null ||
                !previousEventLanguageCode.equals(currentEventLanguageCode)) {
            return false;
        }

        Preconditions.checkArgument("_e".equals(currentEvent.getLabel()));
        checkComponent(userPropertyHelper);
        ListItem currentEngagementTimingParam =
                UserPropertyHelper.findEventParam((ListMessage) currentEvent.build(), "_et");

        if (currentEngagementTimingParam == null ||
                !currentEngagementTimingParam.hasIntValue() ||
                currentEngagementTimingParam.getIntValue() <= 0L) {
            return true;
        }

        long currentEngagementTimingValue = currentEngagementTimingParam.getIntValue();
        checkComponent(userPropertyHelper);
        ListItem previousEngagementTimingParam =
                UserPropertyHelper.findEventParam((ListMessage) previousEvent.build(), "_et");
        if (previousEngagementTimingParam != null && previousEngagementTimingParam.getIntValue() > 0L) {
            currentEngagementTimingValue += previousEngagementTimingParam.getIntValue();
        }
        checkComponent(userPropertyHelper);
        UserPropertyHelper.putLongParam(previousEvent, "_et", currentEngagementTimingValue);
        checkComponent(userPropertyHelper);
        UserPropertyHelper.putLongParam(currentEvent, "_fr", 1L);

        return true;
    }
}
