/*
 * Keeps each app's remote configuration in memory, loading it lazily from the apps table and
 * replacing it when a new config blob arrives. Most lookup methods first call loadConfigIfMissing,
 * which reads the stored blob and parses it with parseConfig. It then derives event lists with
 * processEventConfig, builds property values with buildPropertyMap, and loads any EES program into
 * eesRuntimes. storeRemoteConfig does the same derivation for a fresh blob, then rewrites the
 * app's audience filter rows inside one transaction, trims audience_filter_values, and saves a
 * reduced copy of the config back to the apps table. The caches are ObjectMaps keyed by app id.
 */
package app.measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ads.AppMetadataProvider;
import ads.InternalLoggerFunction;

import collection.ObjectMap;

import common.Preconditions;

import naming.NameMapper;

import app.measurement2.ValueFilter;
import app.measurement2.ValueFilterBuilder;
import proto.AudienceDefinition;
import proto.AudienceDefinitionBuilder;
import app.measurement2.BridgeException;
import app.measurement2.EventConfig;
import app.measurement2.EventConfigBuilder;
import proto.ConfigEventRef;
import proto.ConfigProperty;
import proto.EesRuntime;
import app.measurement2.EesProgram;
import app.measurement2.EventFilter;
import app.measurement2.EventFilterBuilder;
import app.measurement2.PropertyFilter;
import app.measurement2.PropertyFilterBuilder;
import proto.ProtoException;
import proto.RemoteConfig;
import proto.RemoteConfigBuilder;
import app.measurement2.EesActivity;

/** Store and handles all local dynamic configuration data. */
public final class RemoteConfigStore extends InitializableHandlerComponent
    implements ConfigValueProvider {
  /**
   * Per app id: map from config property key to value, built by buildPropertyMap; set to null when
   * a load finds no stored config.
   */
  public final ObjectMap stringValues;
  /**
   * Per app id: set of the names listed in the config's event references.
   */
  public final ObjectMap eventNameSets;
  /**
   * Per app id: event name to TRUE for event configs flagged blacklisted, keyed by the name as it
   * was before mapping.
   */
  public final ObjectMap eventBlacklists;
  /**
   * Per app id: event name, after mapping, to TRUE for whitelisted event configs; isEventAllowed
   * reads this.
   */
  public final ObjectMap eventWhitelists;
  /**
   * Per app id: the parsed config. A non-null entry here is what lets loadConfigIfMissing skip the
   * database; after storeRemoteConfig finishes it holds the reduced config.
   */
  public final ObjectMap parsedConfigs;
  /**
   * Per app id: the remote app id named by the config.
   */
  public final ObjectMap gmpAppIds;
  public final ObjectMap lastModifiedTimes;
  public final ObjectMap eTags;
  /**
   * Per app id: event name to sample rate, holding only rates within 2..65535.
   */
  public final ObjectMap sampleRates;
  /**
   * Per app id: the EES runtime, filled and cleared by loadEesPrograms.
   */
  public final EesRuntimeCache eesRuntimes;

  /**
   * Each cache starts empty, and the EES runtime cache is handed this store.
   */
  public RemoteConfigStore(AnalyticsEventHandler handler) {
    super(handler);
    this.stringValues = new ObjectMap();
    this.eventNameSets = new ObjectMap();
    this.eventBlacklists = new ObjectMap();
    this.eventWhitelists = new ObjectMap();
    this.parsedConfigs = new ObjectMap();
    this.gmpAppIds = new ObjectMap();
    this.lastModifiedTimes = new ObjectMap();
    this.eTags = new ObjectMap();
    this.sampleRates = new ObjectMap();
    this.eesRuntimes = new EesRuntimeCache(this);
  }

  @Override
  public final void onInitialize() {}

  /**
   * Fills every per-app cache from the apps table unless a parsed config is already cached. When
   * no row or no blob is found, each cache except eesRuntimes gets a null entry. The early return
   * needs a non-null config, so the next call queries the database again. An SQLiteException is
   * logged and handled like a missing record.
   */
  public final void loadConfigIfMissing(String appId) {
    ensureInitialized();
    checkInitialized();
    Preconditions.checkNotEmpty(appId);
    if (parsedConfigs.getOrDefault(appId, null) != null) {
      return;
    }
    EventDatabase database = service.database;
    AnalyticsEventHandler.checkComponent(database);
    Preconditions.checkNotEmpty(appId);
    database.checkInitialized();
    database.ensureInitialized();
    ConfigRecord record = null;
    Cursor c = null;

    try {
      c = database.getWritableDatabase()
         .query("apps", new String[]{"remote_config", "config_last_modified_time", "e_tag"}, "app_id=?", new String[]{appId}, null, null, null);
      if (c.moveToFirst()) {
        byte[] remoteConfig = c.getBlob(0);
        String configLastModifiedTime = c.getString(1);
        String eTag;
        // The e_tag column is read only when the global E_TAG_SUPPORT flag is on; otherwise the
        // cached eTag is null.
        if (database.core.configRegistry.check(null, ConfigDefaults.E_TAG_SUPPORT)) {
          eTag = c.getString(2);
        } else {
          eTag = null;
        }

        // Only the first row is used; a second row is just logged.
        if (c.moveToNext()) {
          database.core.getLogger().errorLogger.logMessage("Got multiple records for app config, expected one. appId", MeasurementLogger.wrapValue(appId));
        }

        if (remoteConfig != null) {
          record = new ConfigRecord(configLastModifiedTime, eTag, remoteConfig);
        }
      }
    } catch (SQLiteException e) {
      database.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error querying remote config. appId");
    } finally {
      if (c != null) {
        c.close();
      }
    }

    if (record == null) {
      this.stringValues.put(appId, null);
      this.eventBlacklists.put(appId, null);
      this.eventNameSets.put(appId, null);
      this.eventWhitelists.put(appId, null);
      this.parsedConfigs.put(appId, null);
      this.gmpAppIds.put(appId, null);
      this.lastModifiedTimes.put(appId, null);
      this.eTags.put(appId, null);
      this.sampleRates.put(appId, null);
    } else {
      // Event configs are renamed inside the builder before the caches are built, so the cached
      // config and property map carry the mapped names.
      RemoteConfigBuilder config = (RemoteConfigBuilder) this.parseConfig(appId, record.remoteConfig).toBuilder();
      this.processEventConfig(appId, config);
      this.stringValues.put(appId, buildPropertyMap((RemoteConfig) config.build()));
      this.parsedConfigs.put(appId, (RemoteConfig) config.build());
      this.loadEesPrograms(appId, (RemoteConfig) config.build());
      this.gmpAppIds.put(appId, ((RemoteConfig) config.instance).getRemoteAppId());
      this.lastModifiedTimes.put(appId, record.lastModifiedTime);
      this.eTags.put(appId, record.eTag);
    }
  }

  /**
   * Rebuilds the four event-derived caches for the app from the config's event refs and event
   * configs. It also rewrites, in the builder, each event config whose name has a mapped
   * equivalent. Configs with an empty name are logged and skipped. Example: an event config with
   * sample rate 10 stores 10, while a rate of 1 or 70000 is logged and dropped, so getSampleRate
   * falls back to 1.
   */
  public final void processEventConfig(String appId, RemoteConfigBuilder config) {
    HashSet eventNames = new HashSet<>();
    ObjectMap blacklisted = new ObjectMap();
    ObjectMap whitelisted = new ObjectMap();
    ObjectMap eventSampleRates = new ObjectMap();
    Iterator iterator = Collections.unmodifiableList(((RemoteConfig) config.instance).getEventRefList()).iterator();

    while (iterator.hasNext()) {
      ConfigEventRef eventRef = (ConfigEventRef) iterator.next();
      eventNames.add(eventRef.getName());
    }

    for (int i = 0; i < ((RemoteConfig) config.instance).getEventConfigCount(); ++i) {
      EventConfigBuilder eventConfig = (EventConfigBuilder) ((RemoteConfig) config.instance).getEventConfig(i).toBuilder();
      if (eventConfig.getName().isEmpty()) {
        this.core.getLogger().warnLogger.logSimple("EventConfig contained null event name");
      } else {
        String eventName = eventConfig.getName();
        String mappedName = NameMapper.mapName(eventConfig.getName(), NameMapper.EVENT_NAMES, NameMapper.EVENT_ALIASES);
        if (!TextUtils.isEmpty(mappedName)) {
          eventConfig.copyOnWrite();
          EventConfig.setName((EventConfig) eventConfig.instance, mappedName);
          // The renamed event config is written back at index i, so the built config carries the
          // mapped name.
          config.copyOnWrite();
          RemoteConfig.setEventConfig((RemoteConfig) config.instance, i, (EventConfig) eventConfig.build());
        }

        // The blacklist is keyed by eventName, captured before the rename, while the whitelist and
        // sample rate below use the mapped name read back from the builder.
        if (((EventConfig) eventConfig.instance).hasBlacklisted() && ((EventConfig) eventConfig.instance).getBlacklisted()) {
          blacklisted.put(eventName, Boolean.TRUE);
        }

        if (((EventConfig) eventConfig.instance).hasWhitelisted() && ((EventConfig) eventConfig.instance).getWhitelisted()) {
          whitelisted.put(eventConfig.getName(), Boolean.TRUE);
        }

        if (((EventConfig) eventConfig.instance).hasSampleRate()) {
          if (((EventConfig) eventConfig.instance).getSampleRate() >= 2 && ((EventConfig) eventConfig.instance).getSampleRate() <= 65535) {
            eventSampleRates.put(eventConfig.getName(), ((EventConfig) eventConfig.instance).getSampleRate());
          } else {
            this.core.getLogger().warnLogger.logWithExtras(eventConfig.getName(), ((EventConfig) eventConfig.instance).getSampleRate(), "Invalid sampling rate. Event name, sample rate");
          }
        }
      }
    }

    this.eventNameSets.put(appId, eventNames);
    this.eventBlacklists.put(appId, blacklisted);
    this.eventWhitelists.put(appId, whitelisted);
    this.sampleRates.put(appId, eventSampleRates);
  }

  /**
   * Returns the cached parsed config, loading it first if needed; null when the apps row holds no
   * config blob.
   */
  public final RemoteConfig getParsedConfig(String appId) {
    ensureInitialized();
    checkInitialized();
    Preconditions.checkNotEmpty(appId);
    this.loadConfigIfMissing(appId);
    return (RemoteConfig) this.parsedConfigs.getOrDefault(appId, null);
  }

  /**
   * Returns the remote app id from the config, or null when no config is stored.
   */
  public final String getGmpAppId(String appId) {
    checkInitialized();
    this.loadConfigIfMissing(appId);
    return (String) this.gmpAppIds.getOrDefault(appId, null);
  }

  /**
   * Installs a freshly fetched config blob for the app. It updates every in-memory cache first,
   * then replaces the app's audience filter rows, then writes the config back to the apps table.
   * The caches are updated before any database work starts.
   */
  public final void storeRemoteConfig(String appId, String lastModifiedTime, String eTag, byte[] remoteConfig) {
    ensureInitialized();
    checkInitialized();
    Preconditions.checkNotEmpty(appId);
    RemoteConfigBuilder config = (RemoteConfigBuilder) this.parseConfig(appId, remoteConfig).toBuilder();
    this.processEventConfig(appId, config);
    this.parsedConfigs.put(appId, (RemoteConfig) config.build());
    this.gmpAppIds.put(appId, ((RemoteConfig) config.instance).getRemoteAppId());
    this.lastModifiedTimes.put(appId, lastModifiedTime);
    this.eTags.put(appId, eTag);
    this.stringValues.put(appId, buildPropertyMap((RemoteConfig) config.build()));
    // The program loads after the settings are in place, so it reads the config it came with.
    this.loadEesPrograms(appId, (RemoteConfig) config.build());
    EventDatabase database = service.database;
    AnalyticsEventHandler.checkComponent(database);
    // Audiences are copied into a mutable list so that renamed definitions can replace entries by
    // index.
    ArrayList audiences = new ArrayList<>(Collections.unmodifiableList(((RemoteConfig) config.instance).getAudienceList()));

    // Replace event, parameter and property names that have a mapped equivalent.
    for (int i = 0; i < audiences.size(); ++i) {
      AudienceDefinitionBuilder audience = (AudienceDefinitionBuilder) ((AudienceDefinition) audiences.get(i)).toBuilder();
      if (((AudienceDefinition) audience.instance).getEventFilterCount() != 0) {
        for (int j = 0; j < ((AudienceDefinition) audience.instance).getEventFilterCount(); ++j) {
          EventFilterBuilder event = (EventFilterBuilder) ((AudienceDefinition) audience.instance).getEventFilter(j).toBuilder();
          // Changes go to a clone, so getParamFilter below keeps reading the unchanged filter; the
          // clone is written back only if something was renamed.
          EventFilterBuilder eventCopy = (EventFilterBuilder) event.clone();
          String mappedName = NameMapper.mapName(((EventFilter) event.instance).getEventName(), NameMapper.EVENT_NAMES, NameMapper.EVENT_ALIASES);
          boolean changed;
          if (mappedName != null) {
            eventCopy.copyOnWrite();
            EventFilter.setEventName((EventFilter) eventCopy.instance, mappedName);
            changed = true;
          } else {
            changed = false;
          }

          for (int k = 0; k < ((EventFilter) event.instance).getParamFilterCount(); ++k) {
            ValueFilter paramFilter = ((EventFilter) event.instance).getParamFilter(k);
            String mappedParamName = NameMapper.mapName(paramFilter.getParamName(), NameMapper.PARAM_NAMES, NameMapper.PARAM_ALIASES);
            if (mappedParamName != null) {
              ValueFilterBuilder paramBuilder = (ValueFilterBuilder) paramFilter.toBuilder();
              paramBuilder.copyOnWrite();
              ValueFilter.setParamName((ValueFilter) paramBuilder.instance, mappedParamName);
              ValueFilter updatedParamFilter = (ValueFilter) paramBuilder.build();
              eventCopy.copyOnWrite();
              EventFilter.setParamFilter((EventFilter) eventCopy.instance, k, updatedParamFilter);
              changed = true;
            }
          }

          if (changed) {
            audience.copyOnWrite();
            AudienceDefinition.setEventFilter((AudienceDefinition) audience.instance, j, (EventFilter) eventCopy.build());
            // The audience builder accumulates every rename, so the last set for index i holds all
            // of them.
            audiences.set(i, (AudienceDefinition) audience.build());
          }
        }
      }

      if (((AudienceDefinition) audience.instance).getPropertyFilterCount() != 0) {
        for (int j = 0; j < ((AudienceDefinition) audience.instance).getPropertyFilterCount(); ++j) {
          PropertyFilter propertyFilter = ((AudienceDefinition) audience.instance).getPropertyFilter(j);
          String mappedName = NameMapper.mapName(propertyFilter.getPropertyName(), NameMapper.PROPERTY_NAMES, NameMapper.PROPERTY_ALIASES);
          if (mappedName != null) {
            PropertyFilterBuilder propertyBuilder = (PropertyFilterBuilder) propertyFilter.toBuilder();
            propertyBuilder.copyOnWrite();
            PropertyFilter.setPropertyName((PropertyFilter) propertyBuilder.instance, mappedName);
            audience.copyOnWrite();
            AudienceDefinition.setPropertyFilter((AudienceDefinition) audience.instance, j, (PropertyFilter) propertyBuilder.build());
            audiences.set(i, (AudienceDefinition) audience.build());
          }
        }
      }
    }

    database.ensureInitialized();
    database.checkInitialized();
    Preconditions.checkNotEmpty(appId);
    SQLiteDatabase transaction = database.getWritableDatabase();
    // All filter deletes, inserts and the trim run in one transaction. It commits only if
    // setTransactionSuccessful is reached, so an exception escaping the loop rolls everything
    // back.
    transaction.beginTransaction();

    try {
      database.ensureInitialized();
      database.checkInitialized();
      Preconditions.checkNotEmpty(appId);
      SQLiteDatabase db = database.getWritableDatabase();
      // Every existing filter row for the app is removed first, so the rows left afterwards are
      // only those written in this pass.
      db.delete("property_filters", "app_id=?", new String[]{appId});
      db.delete("event_filters", "app_id=?", new String[]{appId});

      audienceLoop:
      for (AudienceDefinition audience : (ArrayList<AudienceDefinition>) audiences) {
        database.ensureInitialized();
        database.checkInitialized();
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotNull(audience);
        // An audience is skipped whole when it, or any of its filters, lacks an id; nothing is
        // written for it.
        if (!audience.hasAudienceId()) {
          database.core.getLogger().warnLogger.logMessage("Audience with no ID. appId", MeasurementLogger.wrapValue(appId));
          continue;
        }

        int audienceId = audience.getAudienceId();
        for (Object item : audience.getEventFilterList()) {
          if (!((EventFilter) item).hasFilterId()) {
            database.core.getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(appId), audienceId, "Event filter with no ID. Audience definition ignored. appId, audienceId");
            continue audienceLoop;
          }
        }

        for (Object item : audience.getPropertyFilterList()) {
          if (!((PropertyFilter) item).hasFilterId()) {
            database.core.getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(appId), audienceId, "Property filter with no ID. Audience definition ignored. appId, audienceId");
            continue audienceLoop;
          }
        }

        boolean stored = true;
        for (Object item : audience.getEventFilterList()) {
          EventFilter eventFilter = (EventFilter) item;
          database.ensureInitialized();
          database.checkInitialized();
          Preconditions.checkNotEmpty(appId);
          Preconditions.checkNotNull(eventFilter);
          // An empty event name stops this audience, and the rows already inserted for it are
          // removed below.
          if (eventFilter.getEventName().isEmpty()) {
            database.core.getLogger().warnLogger.logFull("Event filter had no event name. Audience definition ignored. appId, audienceId, filterId", MeasurementLogger.wrapValue(appId), audienceId, String.valueOf(eventFilter.hasFilterId() ? Integer.valueOf(eventFilter.getFilterId()) : null));
            stored = false;
            break;
          }

          byte[] data = eventFilter.toByteArray();
          ContentValues values = new ContentValues();
          values.put("app_id", appId);
          values.put("audience_id", Integer.valueOf(audienceId));
          values.put("filter_id", eventFilter.hasFilterId() ? Integer.valueOf(eventFilter.getFilterId()) : null);
          values.put("event_name", eventFilter.getEventName());
          values.put("session_scoped", eventFilter.hasSessionScoped() ? Boolean.valueOf(eventFilter.getSessionScoped()) : null);
          values.put("data", data);

          try {
            // Conflicting rows are replaced rather than rejected. A -1 result is only logged, and
            // the loop goes on.
            if (database.getWritableDatabase().insertWithOnConflict("event_filters", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
              database.core.getLogger().errorLogger.logMessage("Failed to insert event filter (got -1). appId", MeasurementLogger.wrapValue(appId));
            }
          } catch (SQLiteException e) {
            database.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error storing event filter. appId");
            stored = false;
            break;
          }
        }

        if (stored) {
          for (Object item : audience.getPropertyFilterList()) {
            PropertyFilter propertyFilter = (PropertyFilter) item;
            database.ensureInitialized();
            database.checkInitialized();
            Preconditions.checkNotEmpty(appId);
            Preconditions.checkNotNull(propertyFilter);
            if (propertyFilter.getPropertyName().isEmpty()) {
              database.core.getLogger().warnLogger.logFull("Property filter had no property name. Audience definition ignored. appId, audienceId, filterId", MeasurementLogger.wrapValue(appId), audienceId, String.valueOf(propertyFilter.hasFilterId() ? Integer.valueOf(propertyFilter.getFilterId()) : null));
              stored = false;
              break;
            }

            byte[] data = propertyFilter.toByteArray();
            ContentValues values = new ContentValues();
            values.put("app_id", appId);
            values.put("audience_id", Integer.valueOf(audienceId));
            values.put("filter_id", propertyFilter.hasFilterId() ? Integer.valueOf(propertyFilter.getFilterId()) : null);
            values.put("property_name", propertyFilter.getPropertyName());
            values.put("session_scoped", propertyFilter.hasSessionScoped() ? Boolean.valueOf(propertyFilter.getSessionScoped()) : null);
            values.put("data", data);

            try {
              // For property filters, a -1 result also marks the audience as not stored.
              if (database.getWritableDatabase().insertWithOnConflict("property_filters", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                database.core.getLogger().errorLogger.logMessage("Failed to insert property filter (got -1). appId", MeasurementLogger.wrapValue(appId));
                stored = false;
                break;
              }
            } catch (SQLiteException e) {
              database.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error storing property filter. appId");
              stored = false;
              break;
            }
          }
        }

        if (!stored) {
          // Drop whatever was stored for this audience so it is not half-defined.
          database.ensureInitialized();
          database.checkInitialized();
          Preconditions.checkNotEmpty(appId);
          SQLiteDatabase audienceDb = database.getWritableDatabase();
          audienceDb.delete("property_filters", "app_id=? and audience_id=?", new String[]{appId, String.valueOf(audienceId)});
          audienceDb.delete("event_filters", "app_id=? and audience_id=?", new String[]{appId, String.valueOf(audienceId)});
        }
      }

      ArrayList audienceIds = new ArrayList<>();
      for (AudienceDefinition audience : (ArrayList<AudienceDefinition>) audiences) {
        // An audience without an id adds null here, which later makes the trim step stop.
        audienceIds.add(audience.hasAudienceId() ? Integer.valueOf(audience.getAudienceId()) : null);
      }

      Preconditions.checkNotEmpty(appId);
      database.ensureInitialized();
      database.checkInitialized();
      SQLiteDatabase filterValuesDb = database.getWritableDatabase();

      // Over the limit, drop stored results of audiences that are no longer configured.
      trimFilterValues: {
        long count;
        try {
          count = database.queryLong("select count(1) from audience_filter_values where app_id=?", new String[]{appId});
        } catch (SQLiteException e) {
          database.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Database error querying filters. appId");
          // A failing count query skips the trim, but the transaction can still commit.
          break trimFilterValues;
        }

        // The configured limit is clamped to 0..2000; for example, 5000 becomes 2000 and -3
        // becomes 0.
        int max = Math.max(0, Math.min(2000, database.core.configRegistry.getInt(appId, ConfigDefaults.MAX_AUDIENCE_FILTER_VALUES)));
        // Trimming happens only when the app has more stored filter values than the limit.
        if (count > max) {
          ArrayList idStrings = new ArrayList<>();
          for (int i = 0; i < audienceIds.size(); ++i) {
            Integer id = (Integer) audienceIds.get(i);
            // A single null id ends the trim block with nothing deleted.
            if (id == null) {
              break trimFilterValues;
            }

            idStrings.add(Integer.toString(id.intValue()));
          }

          String joinedIds = TextUtils.join(",", idStrings);
          // The subquery takes rows of audiences not in the config, newest rowid first, and skips
          // the first max of them with limit -1 offset max. Every row whose audience_id appears
          // among the remaining rows is deleted. Example: with max 2000 and 2500 such rows, the
          // audiences owning the oldest 500 rows are removed.
          StringBuilder builder = new StringBuilder()
              .append("audience_id in (select audience_id from audience_filter_values where app_id=? and audience_id not in ")
              .append("(" + joinedIds + ")").append(" order by rowid desc limit -1 offset ?)");
          String[] args = new String[]{appId, Integer.toString(max)};
          filterValuesDb.delete("audience_filter_values", builder.toString(), args);
        }
      }

      transaction.setTransactionSuccessful();
    } finally {
      transaction.endTransaction();
    }

    byte[] remoteConfigToStore;
    try {
      config.copyOnWrite();
      // The stripped config is what gets saved; if serializing it throws, the original bytes
      // passed in are saved instead.
      RemoteConfig.stripForStorage((RemoteConfig) config.instance);
      remoteConfigToStore = ((RemoteConfig) config.build()).toByteArray();
    } catch (RuntimeException e) {
      this.core.getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Unable to serialize reduced-size config. Storing full config instead. appId");
      remoteConfigToStore = remoteConfig;
    }

    EventDatabase configDatabase = service.database;
    AnalyticsEventHandler.checkComponent(configDatabase);
    Preconditions.checkNotEmpty(appId);
    configDatabase.checkInitialized();
    configDatabase.ensureInitialized();
    ContentValues values = new ContentValues();
    values.put("remote_config", remoteConfigToStore);
    values.put("config_last_modified_time", lastModifiedTime);
    // e_tag is written only when the same global flag used for reading is on.
    if (configDatabase.core.configRegistry.check(null, ConfigDefaults.E_TAG_SUPPORT)) {
      values.put("e_tag", eTag);
    }

    try {
      // An update count of 0 means the app has no apps row; this is logged, and no row is
      // inserted.
      if (configDatabase.getWritableDatabase().update("apps", values, "app_id = ?", new String[]{appId}) == 0L) {
        configDatabase.core.getLogger().errorLogger.logMessage("Failed to update remote config (got 0). appId", MeasurementLogger.wrapValue(appId));
      }
    } catch (SQLiteException e) {
      configDatabase.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error storing remote config. appId");
    }

    // The cache ends up holding the stripped config, replacing the full one cached earlier in this
    // method.
    this.parsedConfigs.put(appId, (RemoteConfig) config.build());
  }

  /**
   * Returns true for ecommerce_purchase, purchase and refund whatever the config says. Any other
   * event is allowed only when the app's whitelist maps its name to TRUE. Example: with a
   * whitelist of {x: TRUE}, x gives true and y gives false; with no config loaded, every other
   * event gives false.
   */
  public final boolean isEventAllowed(String appId, String eventName) {
    this.checkInitialized();
    this.loadConfigIfMissing(appId);
    if ("ecommerce_purchase".equals(eventName)) {
      return true;
    }

    if ("purchase".equals(eventName) || "refund".equals(eventName)) {
      return true;
    }

    Map whitelist = (Map) this.eventWhitelists.getOrDefault(appId, null);
    if (whitelist != null) {
      Boolean allowed = (Boolean) whitelist.get(eventName);
      if (allowed == null) {
        return false;
      }

      return allowed;
    } else {
      return false;
    }
  }

  /**
   * Never returns null: a null blob or any parse failure yields the default instance, so callers
   * can call toBuilder on the result directly.
   */
  public final RemoteConfig parseConfig(String appId, byte[] config) {
    if (config == null) {
      return RemoteConfig.getDefaultInstance();
    } else {
      try {
        // mergeFrom can throw ProtoException without declaring it.
        if (false) {
          throw (ProtoException) null;
        }
        RemoteConfig result = (RemoteConfig) ((RemoteConfigBuilder) ProtoTextFormatter.parseFrom(RemoteConfig.newBuilder(), config)).build();
        LogHelper logger = this.core.getLogger().verboseLogger;
        // The version and gmp app id are logged only when present.
        Object version = result.hasVersion() ? Long.valueOf(result.getVersion()) : null;
        Object gmpAppId = result.hasGmpAppId() ? result.getGmpAppId() : null;
        logger.logWithExtras(version, gmpAppId, "Parsed config. version, gmp_app_id");
        return result;
      } catch (ProtoException e) {
        LogHelper logger = this.core.getLogger().warnLogger;
        logger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Unable to merge remote config. appId");
        return RemoteConfig.getDefaultInstance();
      } catch (RuntimeException e) {
        LogHelper logger = this.core.getLogger().warnLogger;
        logger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Unable to merge remote config. appId");
        return RemoteConfig.getDefaultInstance();
      }
    }
  }

  /**
   * Returns null when no config is stored or the key is absent; for a repeated key, the value kept
   * by buildPropertyMap is returned.
   */
  @Override
  public final String getStringProperty(String appId, String key) {
    this.checkInitialized();
    this.loadConfigIfMissing(appId);
    Map properties = (Map) this.stringValues.getOrDefault(appId, null);
    return properties != null ? (String) properties.get(key) : null;
  }

  /**
   * Returns 1 when no config or no rate is stored for the event; otherwise returns the stored
   * rate, which processEventConfig keeps within 2..65535.
   */
  public final int getSampleRate(String appId, String eventName) {
    this.checkInitialized();
    this.loadConfigIfMissing(appId);
    Map rates = (Map) this.sampleRates.getOrDefault(appId, null);
    if (rates != null) {
      Integer rate = (Integer) rates.get(eventName);
      if (rate == null) {
        return 1;
      }

      return rate;
    }

    return 1;
  }

  /**
   * Loads only the first EES program. Its runtime gets three root-scope bindings before
   * loadProgram runs, and is cached only after loading succeeds. On BridgeException the error is
   * logged, and any runtime cached earlier for the app stays. A config with no programs removes
   * the app's runtime from the cache instead.
   */
  public final void loadEesPrograms(String appId, RemoteConfig remoteConfig) {
    if (remoteConfig.getEesProgramCount() != 0) {
      this.core.getLogger().verboseLogger.logMessage("EES programs found", remoteConfig.getEesProgramCount());
      EesProgram program = (EesProgram) remoteConfig.getEesProgramList().get(0);

      try {
        EesRuntime runtime = new EesRuntime();
        ConfigLoadCallable configProvider = new ConfigLoadCallable(this, appId);
        runtime.interpreter.rootScope.values.put("internal.remoteConfig", configProvider);
        AppMetadataProvider metadataProvider = new AppMetadataProvider(this, 1, appId);
        runtime.interpreter.rootScope.values.put("internal.appMetadata", metadataProvider);
        InternalLoggerFunction loggerFunction = new InternalLoggerFunction(4, this);
        runtime.interpreter.rootScope.values.put("internal.logger", loggerFunction);
        runtime.loadProgram(program);
        this.eesRuntimes.put(appId, runtime);
        this.core.getLogger().verboseLogger.logWithExtras(appId, program.getRuntimeProgram().getActivityCount(), "EES program loaded for appId, activities");

        for (EesActivity activity : (Iterable<EesActivity>) program.getRuntimeProgram().getActivityList()) {
          this.core.getLogger().verboseLogger.logMessage("EES program activity", activity.getName());
        }
      } catch (BridgeException e) {
        this.core.getLogger().errorLogger.logMessage("Failed to load EES program. appId", appId);
      }
    } else {
      EesRuntimeCache cache = this.eesRuntimes;
      // A null app id is rejected before the lock is taken.
      if (appId == null) {
        throw new NullPointerException("key == null");
      }

      synchronized (cache) {
        // The size counter drops only when an entry was actually removed, so removing a missing
        // key leaves it unchanged.
        if (cache.map.remove(appId) != null) {
          cache.size--;
        }
      }
    }
  }

  /**
   * Returns true when the internal or public blacklist flag property equals "1" and the event
   * belongs to that group. It also returns true when the per-event blacklist maps the name to
   * TRUE; otherwise it returns false.
   */
  public final boolean isBlacklisted(String appId, String eventName) {
    this.checkInitialized();
    this.loadConfigIfMissing(appId);
    if ("1".equals(this.getStringProperty(appId, "measurement.upload.blacklist_internal")) && EventSender.isInternalEventName(eventName)) {
      return true;
    }

    if ("1".equals(this.getStringProperty(appId, "measurement.upload.blacklist_public")) && EventSender.isPublicEventName(eventName)) {
      return true;
    }

    Map blacklist = (Map) this.eventBlacklists.getOrDefault(appId, null);
    if (blacklist != null) {
      Boolean blocked = (Boolean) blacklist.get(eventName);
      if (blocked == null) {
        return false;
      }

      return blocked;
    }

    return false;
  }

  /**
   * Reads only the cache, without loading: true when a config is cached for the app and it
   * contains at least one EES program.
   */
  public final boolean hasRemoteConfig(String appId) {
    if (TextUtils.isEmpty(appId)) {
      return false;
    } else {
      RemoteConfig config = (RemoteConfig) this.parsedConfigs.getOrDefault(appId, null);
      return config == null ? false : config.getEesProgramCount() != 0;
    }
  }

  /**
   * Copies the config's key/value properties into a new map; for a repeated key, the later entry
   * wins.
   */
  public static final ObjectMap buildPropertyMap(RemoteConfig config) {
    ObjectMap properties = new ObjectMap();

    for (ConfigProperty property : (List<ConfigProperty>) config.getPropertyList()) {
      properties.put(property.getKey(), property.getValue());
    }

    return properties;
  }

  /** The subdomain uploads of the app go to: the remote app id its config names, if any. */
  public final String getUploadSubdomain(String appId) {
    return getGmpAppId(appId);
  }

  /** Conversions are the events the config allows (and purchases and refunds). */
  public final boolean isConversionEvent(String appId, String eventName) {
    return isEventAllowed(appId, eventName);
  }
}
