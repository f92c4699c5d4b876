/*
 * Declares every configuration key as a static ConfigKey. Each one is built by key(), which
 * creates a string flag through FACTORY under the key's name and appends the key to the shared
 * list. Static fields initialize in textual order, so the list and FACTORY must stay above the
 * first key() call. The alias constants reuse an existing key object instead of calling key(), so
 * that key appears in the list once. lookup reads the provider's rows separately from these keys.
 */
package app.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ads.FlagMapSupplier;
import app.measurement2.ContentProviderFlagMap;
import app.measurement2.FlagFactory;
import app.measurement2.UriFactory;

/**
 * Every configuration value the measurement code reads. Each key is read from the flag provider
 * under its name and falls back to its default; flags and values are one list of all keys.
 */
public final class ConfigDefaults {
    /**
     * A raw, mutable list, and values refers to the same object, so an addition through either
     * name shows in both.
     */
    public static final List flags = new ArrayList();
    public static final List values = flags;
    /**
     * Must be initialized before any key() call; moving it below the constants would leave key()
     * dereferencing null.
     */
    private static final FlagFactory FACTORY = new FlagFactory(UriFactory.getUri(), false, true);

    // Collection server: config fetch address and upload address.
    public static final ConfigKey scheme = key("measurement.scheme", "https");
    public static final ConfigKey authority = key("measurement.authority", "localhost");
    public static final ConfigKey UPLOAD_URL = key("measurement.upload_url", "https://localhost/upload");
    public static final ConfigKey stringSetting = key("measurement.string_setting", "");

    // Upload scheduling (milliseconds).
    public static final ConfigKey UPLOAD_INTERVAL = key("measurement.upload_interval", 3600000L);
    public static final ConfigKey UPLOAD_MIN_DELAY = key("measurement.upload_min_delay", 500L);
    public static final ConfigKey DEBUG_DELAY = key("measurement.debug_delay", 1000L);
    public static final ConfigKey DEFAULT_DELAY = key("measurement.default_delay", 10000L);
    public static final ConfigKey NORMAL_DELAY = key("measurement.normal_delay", 3600000L);
    /**
     * 15000 ms is 15 seconds.
     */
    public static final ConfigKey BACKOFF_BASE_MS = key("measurement.backoff_base_ms", 15000L);
    /**
     * An Integer default makes flag text parse as an Integer. For example, "8" becomes 8, and
     * reading this key through ConfigRegistry.getLong would throw ClassCastException.
     */
    public static final ConfigKey MAX_BACKOFF_STEPS = key("measurement.max_backoff_steps", 6);
    public static final ConfigKey RETRY_DELAY = key("measurement.retry_delay", 1800000L);
    public static final ConfigKey UPLOAD_DELAY_FALLBACK = key("measurement.upload_delay_fallback", 43200000L);
    public static final ConfigKey MIN_SCHEDULE_LATENCY = key("measurement.min_schedule_latency", 60000L);
    public static final ConfigKey JOB_PERIOD_MS = key("measurement.job_period_ms", 60000L);
    /**
     * 86400000 ms is 24 hours, the same as FETCH_DELAY_MS.
     */
    public static final ConfigKey STALE_DATA_AGE = key("measurement.stale_data_age", 86400000L);
    public static final ConfigKey FETCH_DELAY_MS = key("measurement.fetch_delay_ms", 86400000L);
    public static final ConfigKey APP_INSTANCE_ID_LIFETIME = key("measurement.app_instance_id_lifetime", 7200000L);
    /**
     * 31536000000 ms is 365 days. The L suffix is needed because the value exceeds the int range.
     */
    public static final ConfigKey maxBundleTimeSpan = key("measurement.max_bundle_time_span", 31536000000L);
    public static final ConfigKey MAX_UPLOAD_PASSES = key("measurement.max_upload_passes", 10);

    // Sizes and counts.
    public static final ConfigKey batchByteLimit = key("measurement.batch_byte_limit", 65536);
    public static final ConfigKey batchEventLimit = key("measurement.batch_event_limit", 1000);
    public static final ConfigKey MAX_BUNDLES_PER_BATCH = key("measurement.max_bundles_per_batch", 100);
    public static final ConfigKey MAX_BATCH_SIZE_BYTES = key("measurement.max_batch_size_bytes", 65536);
    public static final ConfigKey MAX_EVENTS = key("measurement.max_events", 100000);
    public static final ConfigKey MAX_PUBLIC_EVENTS = key("measurement.max_public_events", 50000);
    public static final ConfigKey MAX_ERROR_EVENTS = key("measurement.max_error_events", 1000);
    public static final ConfigKey MAX_STORED_EVENTS = key("measurement.max_stored_events", 100000);
    public static final ConfigKey MAX_EVENT_NAMES = key("measurement.max_event_names", 500);
    public static final ConfigKey MAX_USER_EVENTS = key("measurement.max_user_events", 10000);
    public static final ConfigKey MAX_CURRENCY_PROPERTIES = key("measurement.max_currency_properties", 4);
    public static final ConfigKey MAX_EXPERIMENT_IDS = key("measurement.max_experiment_ids", 50);
    public static final ConfigKey MAX_AUDIENCE_FILTER_VALUES = key("measurement.max_audience_filter_values", 200);
    public static final ConfigKey EVENT_PARAMS_LIMIT = key("measurement.event_params_limit", 25);
    public static final ConfigKey EVENT_SAMPLING_LIMIT = key("measurement.event_sampling_limit", 25);
    public static final ConfigKey maxRealtimeEvents = key("measurement.max_realtime_events", 10);
    public static final ConfigKey maxConversions = key("measurement.max_conversions", 10);

    // Features.
    public static final ConfigKey retryFlag = key("measurement.retry_flag", false);
    public static final ConfigKey defaultEventParams = key("measurement.default_event_params", false);
    public static final ConfigKey updateTracking = key("measurement.update_tracking", false);
    public static final ConfigKey etagEnabled = key("measurement.etag_enabled", false);
    // One flag: storing, sending and the e_tag column go together.
    public static final ConfigKey enableEtag = etagEnabled;
    public static final ConfigKey E_TAG_SUPPORT = etagEnabled;
    public static final ConfigKey ENHANCED_ID_UPLOAD_ENABLED = key("measurement.enhanced_id_upload_enabled", false);
    public static final ConfigKey ENHANCED_ID_UPLOAD_ENABLED_FOR_APP = key("measurement.enhanced_id_upload_enabled_for_app", false);
    public static final ConfigKey TRUNCATE_OS_VERSION = key("measurement.truncate_os_version", false);
    public static final ConfigKey ADD_BUNDLE_CHECKSUM = key("measurement.add_bundle_checksum", false);
    public static final ConfigKey GLOBAL_FLAG = key("measurement.global_flag", false);
    public static final ConfigKey APP_FLAG = key("measurement.app_flag", false);
    public static final ConfigKey ITEMS_FLAG = key("measurement.items_flag", false);
    public static final ConfigKey CLEAR_ITEMS_FLAG = key("measurement.clear_items_flag", false);
    public static final ConfigKey USER_ID_GLOBAL_FLAG = key("measurement.user_id_global_flag", false);
    public static final ConfigKey USER_ID_APP_FLAG = key("measurement.user_id_app_flag", false);
    public static final ConfigKey SESSION_STITCHING_ENABLED = key("measurement.session_stitching_enabled", false);
    public static final ConfigKey SESSION_STITCHING_ALLOWED = key("measurement.session_stitching_allowed", false);
    public static final ConfigKey FILTER_TIMESTAMP_DEDUP = key("measurement.filter_timestamp_dedup", false);
    public static final ConfigKey retainFilterTimestamps = key("measurement.retain_filter_timestamps", false);
    public static final ConfigKey sessionFilterTimestamps = key("measurement.session_filter_timestamps", false);
    public static final ConfigKey rebuildSessionScopedResults = key("measurement.rebuild_session_scoped_results", false);

    private static ConfigKey key(String name, Object defaultValue) {
        // ConfigKey.get uses defaultValue whenever this supplier yields null or text that does not
        // convert, so a missing or malformed flag never surfaces.
        ConfigKey key = new ConfigKey(name, defaultValue, FACTORY.createStringFlag(name, null));
        flags.add(key);
        return key;
    }

    /**
     * All rows of the flag provider for this context, by name; empty when it has none.
     */
    public static Map lookup(Context context) {
        // The cast assumes the supplier's result is a ContentProviderFlagMap; any other type
        // throws ClassCastException.
        ContentProviderFlagMap map = (ContentProviderFlagMap) new FlagMapSupplier(8, context).get();
        // Collections.emptyMap is immutable, so callers must not write into the returned map.
        return map == null ? Collections.emptyMap() : map.loadFlags();
    }
}
