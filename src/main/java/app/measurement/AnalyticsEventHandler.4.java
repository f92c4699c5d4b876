package app.measurement;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import common.Preconditions;
import internal.ItemsFlagSource;
import internal.ItemsFlags;
import internal.JobSchedulerCompat;
import app.measurement2.ListItem;
import app.measurement2.ListMessage;
import app.measurement2.ListMessageBuilder;
import app.measurement2.PermissionChecker;
import internal.SourceIdFlags;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import timing.DefaultClock;
import util.Equality;

/**
 * Coordinates per-app metadata, upload scheduling and event processing against the event database;
 * most methods must run on the task executor and after initialization.
 */
public final class AnalyticsEventHandler implements Environment {
  public final MeasurementCore appContext;

  public final RemoteConfigStore configCache;
  public final ComponentImpl appMeasurement;

  public final ProtoTextFormatter bundleCodec;
  public final HashMap appStatuses;
  public final EventHelper eventDeliverer;
  public EventDatabase database;
  public MessageHandler callbackHandler;
  public TaskScheduler scheduler;
  public PlayStoreCheck batchState;
  public AdIdStore adIdProvider;
  public boolean closed;
  public long lastUploadTime;
  public int retryCount;

  public boolean fetching = false;

  /**
   * Loads or creates the stored metadata for params.appId, copies the incoming fields onto it and
   * writes it back only when a change marked it dirty; returns the metadata in either case.
   */
  public final DirtyRecord buildAppMetadata(EventParams params) { 
    ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
    getTaskExecutor().flush();
    checkInitialized();
    Preconditions.checkNotNull(params);
    Preconditions.checkNotEmpty(params.appId);
    // A non-empty tag replaces any earlier status recorded for the same app id.
    if (!params.tag.isEmpty()) {
      appStatuses.put(params.appId, new TimedRecord(this, params.tag));
    }
    checkComponent(database);
    DirtyRecord appMeta = database.getAppMetadata(params.appId);
    // Stored consent is merged with the consents carried in params, so this call's values take
    // part in every grant check below.
    ConsentSettings consents = getConsentState(params.appId)
        .merge(ConsentSettings.fromMap(params.consents));
    ConsentType adStorage = ConsentType.AD_STORAGE;
    // Stays empty when ad storage is not granted, so the owner is never set from a denied ad id.
    String adId = "";
    if (consents.isGranted(adStorage)) {
      adId = adIdProvider.getAdIdValue(params.appId, params.measurementEnabled);
    }
    // A new record gets an instance id only under analytics consent and an owner only under
    // ad-storage consent.
    if (appMeta == null) {
      appMeta = new DirtyRecord(appContext, params.appId);
      if (consents.isGranted(analyticsStorage)) {
        appMeta.setName(generateAppInstanceId(consents));
      }
      if (consents.isGranted(adStorage)) {
        appMeta.setOwner(adId);
      }
    } else {
      // True when ad storage is denied or no ad id came back; then the owner comparison is skipped
      // and the owner is left unchanged.
      boolean consentAdStoragePreviouslyDenied = !consents.isGranted(adStorage) || adId == null;
      boolean appStoreChanged = false; 
      if (!consentAdStoragePreviouslyDenied) {
        appMeta.store.getTaskExecutor().flush();
        appStoreChanged = !adId.equals(appMeta.owner);
      }
      if (appStoreChanged) {
        appMeta.setOwner(adId);
        if (params.measurementEnabled) {
          AdIdStore adIdProvider = this.adIdProvider;
          String appId = params.appId;
          adIdProvider.getClass();
          String adIdValue = (consents.isGranted(adStorage) ? adIdProvider.getAdIdPair(appId)
              : new Pair<>("", false)).first;
          // An all-zero ad id does not cause a new instance id to be generated.
          if (!"00000000-0000-0000-0000-000000000000".equals(adIdValue)) {
            appMeta.setName(generateAppInstanceId(consents));
            checkComponent(database);
            // The "_lair" event is written only when "_id" is already stored and no "_lair"
            // exists, so it is inserted at most once per app id.
            if (database.findString(params.appId, "_id") != null) {
              checkComponent(database);
              if (database.findString(params.appId, "_lair") == null) {
                ((DefaultClock) getTimeProvider()).getClass();
                long currentTimeMillis = System.currentTimeMillis();
                EventRecord ed = new EventRecord(params.appId, "auto", "_lair",
                    currentTimeMillis, 1L);
                checkComponent(database);
                database.insertEvent(ed);
              }
            }
          }
        }
      } else if (TextUtils.isEmpty(appMeta.getName())
          && consents.isGranted(analyticsStorage)) {
        appMeta.setName(generateAppInstanceId(consents));
      }
    }

    appMeta.setTitle(params.title);
    appMeta.setDescription(params.description);

    if (!TextUtils.isEmpty(params.url)) {
      appMeta.setUrl(params.url);
    }
    // Zero means no duration was given, so the stored duration is kept.
    if (params.duration != 0L) {
      appMeta.setDuration(params.duration);
    }
    if (!TextUtils.isEmpty(params.label)) {
      appMeta.setLabel(params.label);
    }
    appMeta.setLastModified(params.lastModified);

    if (params.mimeType != null) {
      appMeta.setMimeType(params.mimeType);
    }

    appMeta.setRetryCount(params.retries);
    appMeta.setVisible(params.visible);
    if (!TextUtils.isEmpty(params.path)) {
      appMeta.setPath(params.path);
    }

    boolean enabled = params.measurementEnabled;

    appMeta.store.getTaskExecutor().flush();
    // The dirty flag is OR-ed, so a change recorded by an earlier setter is never cleared here.
    appMeta.dirty |= appMeta.measurementEnabled != enabled;
    appMeta.measurementEnabled = enabled;

    Boolean enabled_ = params.enabled;

    appMeta.store.getTaskExecutor().flush();
    appMeta.dirty |= !Equality.equals(appMeta.enabled, enabled_);
    appMeta.enabled = enabled_;

    appMeta.setVersion(params.version);

    SourceIdFlags.load();

    // The source id is copied only when both the global flag and the per-app flag are enabled.
    if (getUploadHelper().isEnabled(null,
        ConfigDefaults.GLOBAL_FLAG)
        && getUploadHelper().isEnabled(params.appId,
            ConfigDefaults.APP_FLAG)) {
      String nid = params.sourceId;
      appMeta.store.getTaskExecutor().flush();
      appMeta.dirty |= !Equality.equals(appMeta.sourceId, nid);
      appMeta.sourceId = nid;
    }

    ItemsFlags wrapper = ItemsFlags.INSTANCE;
    ((ItemsFlagSource) wrapper.supplier.get()).read();

    // When the items flag is off, the clear flag decides whether stored items are erased or kept
    // unchanged.
    if (getUploadHelper().isEnabled(null, ConfigDefaults.ITEMS_FLAG)) {
      appMeta.setItems(params.items);
    } else {
      ((ItemsFlagSource) wrapper.supplier.get()).read();
      if (getUploadHelper().isEnabled((String) null, ConfigDefaults.CLEAR_ITEMS_FLAG)) {
        appMeta.setItems(null);
      }
    }
    appMeta.store.getTaskExecutor().flush();
    // Records with no field changes are not written back.
    if (appMeta.dirty) {
      checkComponent(database);
      database.updateAppMetadata(appMeta);
    }
    return appMeta;
  }

  /**
   * True when raw events exist or any app id has queued data; used to skip scheduling when nothing
   * needs sending.
   */
  public final boolean hasPendingUploads() {
    getTaskExecutor().flush();
    checkInitialized();
    boolean hasEvents;
    checkComponent(database);
    hasEvents = database.queryLong(
        "select count(1) > 0 from raw_events", null) != 0;
    if (hasEvents) {
      return true;
    }
    checkComponent(database);
    return !TextUtils.isEmpty(database.getFirstAppId());
  }

  /**
   * Computes the next upload time from queued data, timers and configured delays, then arms a job
   * (API 24+) or an inexact repeating alarm; every early return first releases the scheduler.
   */
  public final void scheduleUpload() {
    getTaskExecutor().flush();
    checkInitialized();

    // Within one hour of lastUploadTime scheduling is suspended; e.g. 20 minutes after it, delay
    // is 40 minutes in ms. abs() keeps a clock reset from producing a negative elapsed time.
    if (lastUploadTime > 0L) {
      long upload_timeout = TimeUnit.HOURS.toMillis(1);

      ((DefaultClock) getTimeProvider()).getClass();
      long a = SystemClock.elapsedRealtime();
      long b = lastUploadTime;
      a -= b;
      a = Math.abs(a);

      long delay = upload_timeout - a;
      if (delay > 0L) {
        getDatabase().verboseLogger.logMessage(
            "Upload has been suspended. Will update scheduling later in approximately ms",
            delay);
        getNetworkReceiver().unregister();
        checkComponent(scheduler);
        scheduler.release();
        return;
      }

      // Once the hour has passed the suspension is cleared so it does not trigger again.
      lastUploadTime = 0L;
    }

    if (!appContext.isMeasurementEnabled() || !hasPendingUploads()) {
      getDatabase().verboseLogger.logSimple(
          "Nothing to upload or uploading impossible");
      getNetworkReceiver().unregister();
      checkComponent(scheduler);
      scheduler.release();
      return;
    }

    ((DefaultClock) getTimeProvider()).getClass();
    long now = System.currentTimeMillis();

    getUploadHelper();
    ConfigKey key = ConfigDefaults.UPLOAD_MIN_DELAY;
    long a1min = Math.max(0L, ((Long) key.get(null)).longValue());

    boolean hasFastMessages;

    checkComponent(database);
    // Realtime data in either raw events or the queue selects the shorter realtime delay keys.
    hasFastMessages = database.queryLong(
        "select count(1) > 0 from raw_events where realtime = 1",
        null) != 0;
    if (!hasFastMessages) {
      checkComponent(database);
      hasFastMessages = database.queryLong(
          "select count(1) > 0 from queue where has_realtime = 1",
          null) != 0;
    }

    if (hasFastMessages) {
      // the delay depends on realtime events and on the debug app property
      String debugApp = getUploadHelper().getProperty(
          "debug.firebase.analytics.app");
      // The ".none." value counts as no debug app.
      if (!TextUtils.isEmpty(debugApp)
          && !".none.".equals(debugApp)) {
        getUploadHelper();
        key = ConfigDefaults.DEBUG_DELAY;
      } else {
        getUploadHelper();
        key = ConfigDefaults.DEFAULT_DELAY;
      }

    } else {
      getUploadHelper();
      key = ConfigDefaults.NORMAL_DELAY;
    }

    long a1delay = Math.max(0L, ((Long) key.get(null)).longValue());
    long which1 = adIdProvider.backoffTimer.get();

    long which2 = adIdProvider.secondaryTimer.get();

    long lastBatchTime = 0L;
    checkComponent(database);
    long lastUploadQueueSize = database.queryLongDefault(
        "select max(bundle_end_timestamp) from queue", null, 0);

    checkComponent(database);
    long lastMessageTime = database.queryLongDefault("select max(timestamp) from raw_events",
        null, 0);

    lastBatchTime = Math.max(lastUploadQueueSize, lastMessageTime);

    long tentativeTimeToUpload = 0L;
    // With no queued bundles and no raw events, the time stays 0 and nothing is scheduled.
    if (lastBatchTime != 0L) {
      long min = Math.max(0L, a1min);

      // Folding with abs() maps a timestamp later than now to an equal distance in the past, so
      // future values never push the upload further out.
      long last_upload_timestamp = now - Math.abs(lastBatchTime - now);

      long back_timer = now - Math.abs(which1 - now);
      long secondary_timer = now - Math.abs(which2 - now);
      long last_upload_or_timer = Math.max(back_timer,
          secondary_timer);

      tentativeTimeToUpload = min + last_upload_timestamp;
      // Realtime data is sent relative to the earlier of the last batch and the timers, plus the
      // realtime delay.
      if (hasFastMessages && last_upload_or_timer > 0L) {
        tentativeTimeToUpload = Math.min(last_upload_timestamp, last_upload_or_timer) + a1delay;
      }

      checkComponent(bundleCodec);
      // While the configured delay since the later timer has not passed, the upload waits until it
      // does.
      if (!bundleCodec.hasElapsed(last_upload_or_timer, a1delay)) {
        tentativeTimeToUpload = last_upload_or_timer + a1delay;
      }

      // Adds doubling backoff steps until the time passes the secondary timer; e.g. base 1000 ms
      // adds 1000, 2000, 4000 ms. The step count is clamped to 0..20 so the shift cannot overflow.
      if (secondary_timer != 0L &&
          secondary_timer >= last_upload_timestamp) {
        for (int i = 0; ; i++) {
          getUploadHelper();
          if (i >= Math.min(20, Math.max(0,
              ((Integer) ConfigDefaults.MAX_BACKOFF_STEPS.get(null))
                  .intValue()))) {
            // all backoff steps used without passing the secondary timer
            tentativeTimeToUpload = 0L;
            break;
          }
          getUploadHelper();
          key = ConfigDefaults.BACKOFF_BASE_MS;
          tentativeTimeToUpload += (1L << i)
              * Math.max(0L, ((Long) key.get(null)).longValue());
          if (tentativeTimeToUpload > secondary_timer) {
            break;
          }
        }
      }

    }

    // Zero means no upload time could be found, including when the backoff steps were exhausted.
    if (tentativeTimeToUpload == 0L) {
      getDatabase().verboseLogger.logSimple("Next upload time is 0");
      getNetworkReceiver().unregister();
      checkComponent(scheduler);
      scheduler.release();
      return;
    }

    checkComponent(eventDeliverer);
    // Without a network, a connectivity receiver is registered once (guarded by registered) so a
    // later connectivity change can trigger scheduling again.
    if (!eventDeliverer.isNetworkAvailable()) {
      getDatabase().verboseLogger.logSimple("No network");
      MessageHandler r = getNetworkReceiver();
      r.owner.checkInitialized();
      r.owner.getTaskExecutor().flush();
      if (!r.registered) {
        Context context = r.owner.appContext.appContext;
        context.registerReceiver(r, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        checkComponent(r.owner.eventDeliverer);
        r.lastNetworkState = r.owner.eventDeliverer.isNetworkAvailable();
        r.owner.getDatabase().verboseLogger
            .logMessage(
                "Registering connectivity change receiver. Network connected",
                r.lastNetworkState);
        r.registered = true;
      }
      checkComponent(scheduler);
      scheduler.release();
      return;
    }

    long next = tentativeTimeToUpload;

    long elapsedNetFailure = adIdProvider.lastTimer.get();

    getUploadHelper();
    key = ConfigDefaults.RETRY_DELAY;

    long retryWait = Math.max(0L, ((Long) key.get(null)).longValue());

    checkComponent(bundleCodec);
    // After a recent network failure, the upload waits at least the retry delay after it.
    if (!bundleCodec.hasElapsed(elapsedNetFailure, retryWait)) {
      next = Math.max(tentativeTimeToUpload, elapsedNetFailure + retryWait);
    }

    getNetworkReceiver().unregister();
    ((DefaultClock) getTimeProvider()).getClass();

    long wait = next - System.currentTimeMillis();
    // A time already in the past is replaced by the fallback delay, and the backoff timer restarts
    // from now.
    if (wait <= 0L) {
      getUploadHelper();
      key = ConfigDefaults.UPLOAD_DELAY_FALLBACK;
      wait = Math.max(0L, ((Long) key.get(null)).longValue());

      BackoffTimer oth = adIdProvider.backoffTimer;
      ((DefaultClock) getTimeProvider()).getClass();
      oth.reset(System.currentTimeMillis());
    }

    getDatabase().verboseLogger.logMessage(
        "Upload scheduled in approximately ms", wait);
    checkComponent(scheduler);
    // Any earlier schedule is cancelled so only one upload is pending.
    scheduler.cancel();
    TaskScheduler scheduler = this.scheduler;
    scheduler.measurement.getClass();
    Context ctx = scheduler.measurement.appContext;
    if (!Analytics.isReceiverRegistered(ctx)) {
      scheduler.measurement.getDatabase().noticeLogger.logSimple(
          "Receiver not registered/enabled");
    }

    if (!Analytics.isServiceRegistered(ctx)) {
      scheduler.measurement.getDatabase().noticeLogger.logSimple
          ("Service not registered/enabled");
    }

    scheduler.release();

    scheduler.measurement.getDatabase().verboseLogger.logMessage(
        "Scheduling upload, millis", wait);

    scheduler.measurement.clock.getClass();
    // The alarm trigger uses elapsed realtime, matching the ELAPSED_REALTIME alarm type below.
    a1min = SystemClock.elapsedRealtime() + wait;

    scheduler.measurement.getClass();

    key = ConfigDefaults.MIN_SCHEDULE_LATENCY;
    // Short waits also start the in-process timer unless it is already running.
    if (wait < Math.max(0L, ((Long) key.get(null)).longValue())
        && !(scheduler.getTimer().startTime != 0)) {
      scheduler.getTimer().start(wait);
    }

    scheduler.measurement.getClass();
    if (Build.VERSION.SDK_INT >= 24) {
      Context ctx0 = scheduler.measurement.appContext;
      ComponentName name = new ComponentName(ctx0,
          "com.google.android.gms.measurement.AppMeasurementJobService");
      int jobId = scheduler.getJobId();

      PersistableBundle extras = new PersistableBundle();
      extras.putString("action",
          "com.google.android.gms.measurement.UPLOAD");

      JobInfo.Builder builder = new JobInfo.Builder(jobId, name);
      JobInfo.Builder jb = builder
          .setMinimumLatency(wait)
          .setOverrideDeadline(wait + wait)
          .setExtras(extras);
      JobInfo jobi = jb.build();


      Method obj = JobSchedulerCompat.scheduleAsPackageMethod;

      Object svc = ctx0.getSystemService("jobscheduler");
      JobScheduler js = (JobScheduler) svc;
      js.getClass();

      // Scheduling for another package needs the reflected method and the update-device-stats
      // permission; otherwise the plain schedule call is used.
      if (JobSchedulerCompat.scheduleAsPackageMethod != null
          && PermissionChecker.getUpdateDeviceStatsPermission(ctx0) == 0) {
        // Falls back to user 0 when myUserId is unavailable or fails.
        int uid = 0;
        if (JobSchedulerCompat.myUserIdMethod != null) {
          try {
            Integer _uid = (Integer) JobSchedulerCompat.myUserIdMethod.invoke(UserHandle.class);
            if (_uid != null) {
              uid = _uid.intValue();
            }
          } catch (IllegalAccessException illegalAccessException) {
            if (Log.isLoggable("JobSchedulerCompat", 6)) {
              Log.e("JobSchedulerCompat", "myUserId invocation illegal",
                  (Throwable) illegalAccessException);
            }
          } catch (InvocationTargetException _ite) {

            InvocationTargetException invocationTargetException = _ite;

            if (Log.isLoggable("JobSchedulerCompat", 6)) {
              Log.e("JobSchedulerCompat",
                  "myUserId invocation illegal",
                  (Throwable) invocationTargetException);
            }
          }
        }

        Method scheduleAsPackage = JobSchedulerCompat.scheduleAsPackageMethod;
        if (scheduleAsPackage != null) {
          try {
            Object result = scheduleAsPackage.invoke(js, jobi, "com.google.android.gms",
                Integer.valueOf(uid), "UploadAlarm");

            Integer resultInt = (Integer) result;
            if (resultInt != null) {
              resultInt.intValue();
            }
            // Success returns here; a reflection failure falls through to js.schedule.
            return;
          } catch (IllegalAccessException illegalAccessException) {
            Log.e("UploadAlarm", "error calling scheduleAsPackage",
                (Throwable) illegalAccessException);
          } catch (InvocationTargetException invocationTargetException) {
            Log.e("UploadAlarm", "error calling scheduleAsPackage",
                (Throwable) invocationTargetException);
          }
        }
      }

      js.schedule(jobi);
    } else {
      AlarmManager alarmManager = scheduler.alarmManager;
      if (alarmManager != null) {
        scheduler.measurement.getClass();
        // 2 = ELAPSED_REALTIME alarm type
        alarmManager.setInexactRepeating(2, a1min,
            Math.max(((Long) ConfigDefaults.JOB_PERIOD_MS.get(null)).longValue(), wait),
            scheduler.getPendingIntent());
      }
    }

  }

  /**
   * Merges the app's stored default parameters into the event, applies the clamped parameter
   * limit, records a referrer click id as a user property and then checks conditional properties.
   */
  public final void processEvent(Invocation event, EventParams params) {
    Preconditions.checkNotEmpty((params).appId);
    GenericAnalyticsData result = GenericAnalyticsData.fromRecord(event);
    Analytics adService = getCryptoRandom();
    Bundle operationParams = ((GenericAnalyticsData) result).params;

    checkComponent(database);

    Bundle persistedParams = null;

    EventDatabase db = this.database;
    db.lock();
    db.unlock();

    Cursor cursor = null;
    try {
      try {
        SQLiteDatabase writableDatabase1 = db.getWritableDatabase();
        String str = "select parameters from default_event_params where app_id=?";
        cursor = writableDatabase1
            .rawQuery(str, new String[] { params.appId });

        if (cursor.moveToFirst()) {
          byte[] blob = cursor.getBlob(0);

          ListMessage listMessage;
          try {
            listMessage = (ListMessage) ((ListMessageBuilder) ProtoTextFormatter.parseFrom(
                ListMessage.newBuilder(), blob)).build();
          } catch (IOException e) {
            // A corrupt parameter blob is logged and treated as having no defaults.
            db.environment.getDatabase().debugLogger.logWithExtras(
                DbInfoLogger.wrapValue(params.appId), e,
                "Failed to retrieve default event parameters. appId");
            listMessage = null;
          }

          if (null != listMessage) {
            db.transactions.beginTransaction();
            persistedParams = new Bundle();
            // Items with none of the four value types are skipped.
            for (ListItem value : (List<ListItem>) listMessage.getItems()) {
              if (value.hasDoubleValue()) {
                persistedParams.putDouble(value.getName(), value.getDoubleValue());
              } else if (value.hasFloatValue()) {
                persistedParams.putFloat(value.getName(), value.getFloatValue());
              } else if (value.hasStringValue()) {
                persistedParams.putString(value.getName(), value.getStringValue());
              } else if (value.hasLongValue()) {
                persistedParams.putLong(value.getName(), value.getLongValue());
              }
            }

          }

        } else {
          db.environment.getDatabase().verboseLogger.logSimple(
              "Default event parameters not found");
        }
      } catch (SQLiteException e) {
        db
            .environment
            .getDatabase().debugLogger.logMessage(
                "Error selecting default event parameters", e);
      }

    } finally {
      // Closes the cursor on every path, including SQLite errors.
      if (cursor != null) {
        cursor.close();
      }
    }

    adService.setDefaultParams(operationParams, persistedParams);

    ConfigRegistry configRegistry = getUploadHelper();
    String operationId = params.appId;

    configRegistry.getClass();
    ConfigKey key = ConfigDefaults.EVENT_PARAMS_LIMIT;
    int paramsLimit = configRegistry.getInt(operationId, key);
    // The configured limit is clamped to 25..100; e.g. 10 becomes 25 and 500 becomes 100.
    int operation = Math.max(Math.min(paramsLimit, 100), 25);

    adService = getCryptoRandom();
    adService.dispatch(result, operation);

    Invocation updatedEvent = ((GenericAnalyticsData) result).toRecord();

    // Only "_cmp" events from the v2 referrer path with a non-empty gclid store it as the
    // "_lgclid" user property, timestamped with the event.
    if ("_cmp".equals(updatedEvent.name)
        && "referrer API v2".equals(
            updatedEvent.params.bundle.getString("_cis"))) {
      String lastGclid = updatedEvent.params.bundle
          .getString("gclid");

      if (!TextUtils.isEmpty(lastGclid)) {
        ConsentState gclidProperty = new ConsentState(updatedEvent.timestamp, lastGclid,
            "_lgclid", "auto");
        setUserProperty(gclidProperty, params);
      }
    }

    triggerConditionalProperties(updatedEvent,
        params);
  }
}
