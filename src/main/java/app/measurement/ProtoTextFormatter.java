/*
 * Turns analytics protocol messages (upload batches, property filters, audience results) into an
 * indented, brace-delimited text dump, and supplies helpers for event parameters, Bundle and Map
 * conversion, gzip, checksums, Parcel and proto parsing. formatBatch and formatPropertyFilter each
 * own one StringBuilder and pass it with an indent level through the append helpers, which write
 * straight into it. appendField writes at level + 1 and skips null values, so callers pass null
 * for any field whose has-check fails. The bit-set helpers share one layout: bit n lives in bit n
 * % 64 of word n / 64. Instance methods reach loggers, config flags and name formatting through
 * core; the static ones keep no state.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.measurement2.NumberFilter;
import app.measurement2.AudienceMembership;
import app.measurement2.BatchMessage;
import app.measurement2.LongList;
import app.measurement2.BundleMessage;
import app.measurement2.EventBatchBuilder;
import app.measurement2.FilterTimestamp;
import app.measurement2.ValueFilter;
import app.measurement2.FilterResults;
import app.measurement2.EventParamBuilder;
import app.measurement2.EventParam;
import app.measurement2.EventMessage;
import app.measurement2.EventMessageBuilder;
import app.measurement2.LongArrayList;
import app.measurement2.PropertyFilter;
import app.measurement2.ProtoBuilder;
import app.measurement2.ProtoFactory;
import app.measurement2.ProtoList;
import app.measurement2.ExtensionRegistry;
import app.measurement2.RequestInfo;
import app.measurement2.SequenceFilterTimestamps;
import app.measurement2.StringFilter;
import app.measurement2.UserProperty;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import naming.NameMapper;

/**
 * Instance methods reach the logger, config registry, consent helper, clock and event sender
 * through the inherited core reference, so they need a constructed instance; the static helpers
 * can be called without one.
 */
public final class ProtoTextFormatter extends InitializableHandlerComponent {
    public ProtoTextFormatter(AnalyticsEventHandler handler) {
        super(handler);
    }

    /**
     * Sets an int-valued param on the event under construction. If a param with this name exists,
     * the new one replaces it at the same index, so order is kept and no duplicate is made;
     * otherwise the new one is appended. name must be non-null because equals is called on it.
     */
    public static final void putLongParam(EventMessageBuilder eventBuilder, String name, Long value) {
        int existingIndex = -1;
        List params = eventBuilder.getItems();
        int i = 0;
        while (true) {
            // A linear scan stops at the first param with a matching name, so only that first one
            // is replaced if duplicates already exist.
            if (i >= params.size()) {
                break;
            } else if (name.equals(((EventParam) params.get(i)).getName())) {
                existingIndex = i;
                break;
            } else {
                i++;
            }
        }
        EventParamBuilder newBuilder = EventParam.newBuilder();
        newBuilder.setName(name);
        // A null value fails this check, so the param is stored with a name and no value.
        if (value instanceof Long) {
            newBuilder.setIntValue(value.longValue());
        }
        // The replacement is built fresh, so any string, double or list value the old param held
        // is gone after the swap.
        if (existingIndex >= 0) {
            eventBuilder.copyOnWrite();
            EventMessage.setItem((EventMessage) eventBuilder.instance, existingIndex, (EventParam) newBuilder.build());
            return;
        }
        eventBuilder.addItem(newBuilder);
    }

    /**
     * Returns the first param whose name equals paramName, or null when none does. A null
     * paramName never matches because equals is called on the param's name.
     */
    public static final EventParam findEventParam(EventMessage event, String paramName) {
        EventParam result = null;
        Iterator it = event.getParamsList().iterator();
        while (true) {
            if (it.hasNext()) {
                EventParam param = (EventParam) it.next();
                if (param.getName().equals(paramName)) {
                    result = param;
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Reads back one param value by name, checking kinds in a fixed order: string, then int (as
     * Long), then double, then a list (as Bundle[]). When a param somehow has several kinds set,
     * only the first in that order is returned.
     */
    public static final Serializable getParamValue(EventMessage event, String paramName) {
        EventParam param = findEventParam(event, paramName);
        if (param == null) {
            return null;
        }
        if (param.hasStringValue()) {
            return param.getStringValue();
        }
        if (param.hasIntValue()) {
            return Long.valueOf(param.getIntValue());
        }
        if (param.hasDoubleValue()) {
            return Double.valueOf(param.getDoubleValue());
        }
        // A param with no scalar value and an empty list yields null, the same as a missing param.
        if (param.getListValueCount() <= 0) {
            return null;
        }
        List<EventParam> paramArray = param.getListValueList();
        ArrayList arrayList = new ArrayList();
        // Each list element becomes one Bundle built from its children's scalar values. A child
        // with a nested list or no value adds nothing, and an element that yields an empty Bundle
        // is dropped, so the array can be shorter than the list, or even empty.
        for (EventParam element : paramArray) {
            if (element != null) {
                Bundle bundle = new Bundle();
                for (EventParam entry : element.getListValueList()) {
                    if (entry.hasStringValue()) {
                        bundle.putString(entry.getName(), entry.getStringValue());
                    } else if (entry.hasIntValue()) {
                        bundle.putLong(entry.getName(), entry.getIntValue());
                    } else if (entry.hasDoubleValue()) {
                        bundle.putDouble(entry.getName(), entry.getDoubleValue());
                    }
                }
                if (!bundle.isEmpty()) {
                    arrayList.add(bundle);
                }
            }
        }
        return (Bundle[]) arrayList.toArray(new Bundle[arrayList.size()]);
    }

    /**
     * Joins the set flags in a fixed order, each followed by a space, so dynamic plus
     * session-scoped gives "Dynamic Session-Scoped " with a trailing space, and no flags give the
     * empty string.
     */
    public static final String buildFilterTypeLabel(boolean isDynamic, boolean isSequence, boolean isSessionScoped) {
        StringBuilder sb = new StringBuilder();
        if (isDynamic) {
            sb.append("Dynamic ");
        }
        if (isSequence) {
            sb.append("Sequence ");
        }
        if (isSessionScoped) {
            sb.append("Session-Scoped ");
        }
        return sb.toString();
    }

    /**
     * Writes one "key: value" line at level + 1, so a caller at level 2 gets four spaces of
     * indent. A null value writes nothing at all, which is how optional fields are left out.
     */
    public static final void appendField(StringBuilder buf, int level, String key, Object value) {
        if (value != null) {
            appendIndent(level + 1, buf);
            buf.append(key);
            buf.append(": ");
            // The value is written with its string form, so a Long 5 prints as 5 and a Boolean as
            // true or false.
            buf.append(value);
            buf.append('\n');
        }
    }

    /**
     * Writes one audience result block at a fixed indent of 3 for the header and 4 for its lines,
     * which matches its only caller here, an audience_membership block at level 2. A null block
     * writes nothing, and each section is skipped when its count is zero.
     */
    public static final void appendDataBlock(StringBuilder buf, String key, FilterResults data) {
        if (data != null) {
            appendIndent(3, buf);
            buf.append(key);
            buf.append(" {\n");
            if (data.getCurrentResultsCount() != 0) {
                appendIndent(4, buf);
                buf.append("results: ");
                int resultCount = 0;
                // Values are joined with ", ", so results 7 and 12 print as "results: 7, 12".
                for (long outcome : data.getCurrentResults()) {
                    if (resultCount != 0) {
                        buf.append(", ");
                    }
                    buf.append(outcome);
                    resultCount++;
                }
                buf.append('\n');
            }
            if (data.getEvaluatedFiltersCount() != 0) {
                appendIndent(4, buf);
                buf.append("status: ");
                int statusCount = 0;
                for (long status : data.getEvaluatedFilters()) {
                    if (statusCount != 0) {
                        buf.append(", ");
                    }
                    buf.append(status);
                    statusCount++;
                }
                buf.append('\n');
            }
            if (data.getFilterTimestampsCount() != 0) {
                appendIndent(4, buf);
                buf.append("dynamic_filter_timestamps: {");
                Iterator it = data.getFilterTimestampsList().iterator();
                int dynamicCount = 0;
                while (it.hasNext()) {
                    FilterTimestamp entry = (FilterTimestamp) it.next();
                    if (dynamicCount != 0) {
                        buf.append(", ");
                    }
                    // A missing id or timestamp prints as null. Entries (3, 1000) and (5, no
                    // timestamp) print as "{3:1000, 5:null}".
                    Integer index = entry.hasFilterId() ? Integer.valueOf(entry.getFilterId()) : null;
                    Long timestamp = entry.hasTimestamp() ? Long.valueOf(entry.getTimestamp()) : null;
                    buf.append(index);
                    buf.append(":");
                    buf.append(timestamp);
                    dynamicCount++;
                }
                buf.append("}\n");
            }
            if (data.getSequenceTimestampsCount() != 0) {
                appendIndent(4, buf);
                buf.append("sequence_filter_timestamps: {");
                Iterator sequenceIterator = data.getSequenceTimestampsList().iterator();
                int sequenceCount = 0;
                while (sequenceIterator.hasNext()) {
                    SequenceFilterTimestamps sequence = (SequenceFilterTimestamps) sequenceIterator.next();
                    if (sequenceCount != 0) {
                        buf.append(", ");
                    }
                    // Each sequence prints as index and a bracketed list, so index 2 with
                    // timestamps 10 and 20 gives "2: [10, 20]".
                    Integer index = sequence.hasIndex() ? Integer.valueOf(sequence.getIndex()) : null;
                    buf.append(index);
                    buf.append(": [");
                    Iterator timestampIterator = sequence.getTimestampsList().iterator();
                    int timestampCount = 0;
                    while (true) {
                        if (timestampIterator.hasNext()) {
                            long timestamp = (Long) timestampIterator.next();
                            if (timestampCount != 0) {
                                buf.append(", ");
                            }
                            buf.append(timestamp);
                            timestampCount++;
                        } else {
                            break;
                        }
                    }
                    buf.append("]");
                    sequenceCount++;
                }
                buf.append("}\n");
            }
            appendIndent(3, buf);
            buf.append("}\n");
        }
    }

    /**
     * Appends two spaces per level; zero or a negative level appends nothing.
     */
    public static final void appendIndent(int level, StringBuilder buf) {
        int i = 0;
        while (i < level) {
            buf.append("  ");
            i++;
        }
    }

    /**
     * Each field is written under its label only when its has-check is set.
     */
    public static final void appendNumberFilter(StringBuilder buf, int level, String name, NumberFilter nf) {
        // A null filter writes nothing. The block header sits at level, and its fields land at
        // level + 1 through appendField.
        if (nf != null) {
            appendIndent(level, buf);
            buf.append(name);
            buf.append(" {\n");
            if (nf.hasComparisonType()) {
                int sourceType = nf.getComparisonType();
                String fallback = "BETWEEN";
                // Maps codes 1 to UNKNOWN_COMPARISON_TYPE, 2 to LESS_THAN, 3 to GREATER_THAN and 4
                // to EQUAL; any other code, such as 0 or 5, prints as BETWEEN.
                String comparisonType = sourceType != 1 ? sourceType != 2 ? sourceType != 3 ? sourceType != 4 ? fallback : "EQUAL" : "GREATER_THAN" : "LESS_THAN" : "UNKNOWN_COMPARISON_TYPE";
                appendField(buf, level, "comparison_type", comparisonType);
            }
            if (nf.hasMatchAsFloat()) {
                appendField(buf, level, "match_as_float", Boolean.valueOf(nf.getMatchAsFloat()));
            }
            if (nf.hasComparisonValue()) {
                // Comparison values are written as returned, without numeric parsing.
                appendField(buf, level, "comparison_value", nf.getComparisonValue());
            }
            if (nf.hasMinComparisonValue()) {
                appendField(buf, level, "min_comparison_value", nf.getMinComparisonValue());
            }
            if (nf.hasMaxComparisonValue()) {
                appendField(buf, level, "max_comparison_value", nf.getMaxComparisonValue());
            }
            appendIndent(level, buf);
            buf.append("}\n");
        }
    }

    /**
     * There is nothing to prepare, so initialization leaves no state behind.
     */
    @Override
    public final void onInitialize() {
    }

    /**
     * Writes each param as a "param { ... }" block one level below level. A param holding a list
     * recurses with that deeper level, so from an event at level 2 the param headers sit at 3,
     * their fields at 4, and nested param headers at 4. Null params are skipped.
     */
    public final void appendParams(StringBuilder buf, int level, ProtoList params) {
        if (params == null) {
            return;
        }
        int paramLevel = level + 1;
        for (EventParam param : (Iterable<EventParam>) params) {
            if (param != null) {
                appendIndent(paramLevel, buf);
                buf.append("param {\n");
                // Param names go through the consent helper's formatter, not printed raw.
                appendField(buf, paramLevel, "name", param.hasName() ? core.getConsentHelper().formatParamName(param.getName()) : null);
                appendField(buf, paramLevel, "string_value", param.hasStringValue() ? param.getStringValue() : null);
                appendField(buf, paramLevel, "int_value", param.hasIntValue() ? Long.valueOf(param.getIntValue()) : null);
                appendField(buf, paramLevel, "double_value", param.hasDoubleValue() ? Double.valueOf(param.getDoubleValue()) : null);
                // List children are written after the scalar fields and before the closing brace
                // of the same param block.
                if (param.getListValueCount() > 0) {
                    appendParams(buf, paramLevel, param.getListValueList());
                }
                appendIndent(paramLevel, buf);
                buf.append("}\n");
            }
        }
    }

    /**
     * Walks every non-null bundle in the batch and writes its header fields, then user properties,
     * then audience memberships, then events, each as nested blocks. Numeric and boolean fields
     * are written only when their has-check passes. String fields go to appendField directly, so
     * they are left out only when their getter returns null.
     */
    public final String formatBatch(BatchMessage batch) {
        // The text starts with a newline and "batch {". Bundle headers sit at indent 1, bundle
        // fields and child block headers at 2, and child fields at 3.
        StringBuilder buf = new StringBuilder("\nbatch {\n");
        Iterator it = batch.getBundles().iterator();
        while (true) {
            // showStitchingToken is reset to true for each bundle and cleared unless both flags are
            // on and the token is present.
            boolean showStitchingToken = true;
            if (!it.hasNext()) {
                break;
            }
            BundleMessage bundle = (BundleMessage) it.next();
            if (bundle != null) {
                appendIndent(1, buf);
                buf.append("bundle {\n");
                if (bundle.hasProtocolVersion()) {
                    appendField(buf, 1, "protocol_version", Integer.valueOf(bundle.getProtocolVersion()));
                }
                // The stitching token appears only when the global flag (checked with a null app
                // id) and this app's flag are both on, and the bundle carries a token.
                if (!core.configRegistry.check(null, ConfigDefaults.SESSION_STITCHING_ENABLED) || !core.configRegistry.check(bundle.getAppId(), ConfigDefaults.SESSION_STITCHING_ALLOWED) || !bundle.hasSessionStitchingToken()) {
                    showStitchingToken = false;
                }
                if (showStitchingToken) {
                    appendField(buf, 1, "session_stitching_token", bundle.getSessionStitchingToken());
                }
                appendField(buf, 1, "platform", bundle.getPlatform());
                if (bundle.hasGmpVersion()) {
                    appendField(buf, 1, "gmp_version", Long.valueOf(bundle.getGmpVersion()));
                }
                if (bundle.hasUploadingGmpVersion()) {
                    appendField(buf, 1, "uploading_gmp_version", Long.valueOf(bundle.getUploadingGmpVersion()));
                }
                if (bundle.hasDynamiteVersion()) {
                    appendField(buf, 1, "dynamite_version", Long.valueOf(bundle.getDynamiteVersion()));
                }
                if (bundle.hasConfigVersion()) {
                    appendField(buf, 1, "config_version", Long.valueOf(bundle.getConfigVersion()));
                }
                appendField(buf, 1, "gmp_app_id", bundle.getGmpAppId());
                appendField(buf, 1, "admob_app_id", bundle.getAdmobAppId());
                appendField(buf, 1, "app_id", bundle.getAppId());
                appendField(buf, 1, "app_version", bundle.getAppVersion());
                if (bundle.hasAppVersionMajor()) {
                    appendField(buf, 1, "app_version_major", Integer.valueOf(bundle.getAppVersionMajor()));
                }
                appendField(buf, 1, "firebase_instance_id", bundle.getFirebaseInstanceId());
                if (bundle.hasDevCertHash()) {
                    appendField(buf, 1, "dev_cert_hash", Long.valueOf(bundle.getDevCertHash()));
                }
                appendField(buf, 1, "app_store", bundle.getAppStore());
                if (bundle.hasUploadTimestampMillis()) {
                    appendField(buf, 1, "upload_timestamp_millis", Long.valueOf(bundle.getUploadTimestampMillis()));
                }
                if (bundle.hasStartTimestampMillis()) {
                    appendField(buf, 1, "start_timestamp_millis", Long.valueOf(bundle.getStartTimestampMillis()));
                }
                if (bundle.hasEndTimestampMillis()) {
                    appendField(buf, 1, "end_timestamp_millis", Long.valueOf(bundle.getEndTimestampMillis()));
                }
                if (bundle.hasPreviousBundleStartTimestampMillis()) {
                    appendField(buf, 1, "previous_bundle_start_timestamp_millis", Long.valueOf(bundle.getPreviousBundleStartTimestampMillis()));
                }
                if (bundle.hasPreviousBundleEndTimestampMillis()) {
                    appendField(buf, 1, "previous_bundle_end_timestamp_millis", Long.valueOf(bundle.getPreviousBundleEndTimestampMillis()));
                }
                appendField(buf, 1, "app_instance_id", bundle.getAppInstanceId());
                appendField(buf, 1, "resettable_device_id", bundle.getResettableDeviceId());
                appendField(buf, 1, "ds_id", bundle.getDsId());
                if (bundle.hasLimitedAdTracking()) {
                    appendField(buf, 1, "limited_ad_tracking", Boolean.valueOf(bundle.getLimitedAdTracking()));
                }
                appendField(buf, 1, "os_version", bundle.getOsVersion());
                appendField(buf, 1, "device_model", bundle.getDeviceModel());
                appendField(buf, 1, "user_default_language", bundle.getUserDefaultLanguage());
                if (bundle.hasTimeZoneOffsetMinutes()) {
                    appendField(buf, 1, "time_zone_offset_minutes", Integer.valueOf(bundle.getTimeZoneOffsetMinutes()));
                }
                if (bundle.hasBundleSequentialIndex()) {
                    appendField(buf, 1, "bundle_sequential_index", Integer.valueOf(bundle.getBundleSequentialIndex()));
                }
                if (bundle.hasServiceUpload()) {
                    appendField(buf, 1, "service_upload", Boolean.valueOf(bundle.getServiceUpload()));
                }
                appendField(buf, 1, "health_monitor", bundle.getHealthMonitor());
                if (bundle.hasRetryCounter()) {
                    appendField(buf, 1, "retry_counter", Integer.valueOf(bundle.getRetryCounter()));
                }
                if (bundle.hasConsentSignals()) {
                    appendField(buf, 1, "consent_signals", bundle.getConsentSignals());
                }
                // A null list is guarded, and null entries inside each list are skipped, so a
                // partly filled bundle still prints.
                List<UserProperty> userProperties = bundle.getUserPropertiesList();
                if (userProperties != null) {
                    for (UserProperty up : userProperties) {
                        if (up != null) {
                            appendIndent(2, buf);
                            buf.append("user_property {\n");
                            appendField(buf, 2, "set_timestamp_millis", up.hasSetTimestampMillis() ? Long.valueOf(up.getSetTimestampMillis()) : null);
                            // User property and event names pass through the consent helper's
                            // formatters, as param names do.
                            appendField(buf, 2, "name", core.getConsentHelper().formatUserPropertyName(up.getName()));
                            appendField(buf, 2, "string_value", up.getStringValue());
                            appendField(buf, 2, "int_value", up.hasIntValue() ? Long.valueOf(up.getIntValue()) : null);
                            appendField(buf, 2, "double_value", up.hasDoubleValue() ? Double.valueOf(up.getDoubleValue()) : null);
                            appendIndent(2, buf);
                            buf.append("}\n");
                        }
                    }
                }
                List<AudienceMembership> audienceMemberships = bundle.getAudienceMembershipsList();
                if (audienceMemberships != null) {
                    for (AudienceMembership membership : audienceMemberships) {
                        if (membership != null) {
                            appendIndent(2, buf);
                            buf.append("audience_membership {\n");
                            if (membership.hasAudienceId()) {
                                appendField(buf, 2, "audience_id", Integer.valueOf(membership.getAudienceId()));
                            }
                            if (membership.hasNewAudience()) {
                                appendField(buf, 2, "new_audience", Boolean.valueOf(membership.getNewAudience()));
                            }
                            // current_data is passed unconditionally and appendDataBlock drops it
                            // when null; previous_data is written only when its has-check passes.
                            appendDataBlock(buf, "current_data", membership.getCurrentData());
                            if (membership.hasPreviousData()) {
                                appendDataBlock(buf, "previous_data", membership.getPreviousData());
                            }
                            appendIndent(2, buf);
                            buf.append("}\n");
                        }
                    }
                }
                List<EventMessage> events = bundle.getEventsList();
                if (events != null) {
                    for (EventMessage event : events) {
                        if (event != null) {
                            appendIndent(2, buf);
                            buf.append("event {\n");
                            appendField(buf, 2, "name", core.getConsentHelper().formatEventName(event.getName()));
                            if (event.hasTimestampMillis()) {
                                appendField(buf, 2, "timestamp_millis", Long.valueOf(event.getTimestampMillis()));
                            }
                            if (event.hasPreviousTimestampMillis()) {
                                appendField(buf, 2, "previous_timestamp_millis", Long.valueOf(event.getPreviousTimestampMillis()));
                            }
                            if (event.hasCount()) {
                                appendField(buf, 2, "count", Integer.valueOf(event.getCount()));
                            }
                            // Events with no params skip the call, so their block holds only name,
                            // timestamps and count.
                            if (event.getParamCount() != 0) {
                                appendParams(buf, 2, event.getParamsList());
                            }
                            appendIndent(2, buf);
                            buf.append("}\n");
                        }
                    }
                }
                appendIndent(1, buf);
                buf.append("}\n");
            }
        }
        buf.append("}\n");
        return buf.toString();
    }

    /**
     * Writes one property filter. filter_id and property_name sit at indent 1 because appendField
     * adds one level to 0, and the nested filter block is written at level 1.
     */
    public final String formatPropertyFilter(PropertyFilter pf) {
        StringBuilder buf = new StringBuilder("\nproperty_filter {\n");
        if (pf.hasFilterId()) {
            appendField(buf, 0, "filter_id", Integer.valueOf(pf.getFilterId()));
        }
        appendField(buf, 0, "property_name", core.getConsentHelper().formatUserPropertyName(pf.getPropertyName()));
        String typeLabel = buildFilterTypeLabel(pf.isDynamic(), pf.isSequence(), pf.isSessionScoped());
        // When none of the dynamic, sequence or session-scoped flags is set, the label is empty
        // and the filter_type line is left out.
        if (!typeLabel.isEmpty()) {
            appendField(buf, 0, "filter_type", typeLabel);
        }
        appendFilter(buf, 1, pf.getFilter());
        buf.append("}\n");
        return buf.toString();
    }

    /**
     * Compresses bytes in memory with gzip. The gzip stream must be closed before toByteArray,
     * because closing writes the trailer; read earlier, the output would be cut short. An
     * IOException is logged and then rethrown to the caller.
     */
    public final byte[] gzip(byte[] bytes) throws IOException {
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOut);
            gzipOut.write(bytes);
            gzipOut.close();
            bytesOut.close();
            return bytesOut.toByteArray();
        } catch (IOException e) {
            core.getLogger().errorLogger.logMessage("Failed to gzip content", e);
            throw e;
        }
    }

    /**
     * Replaces whatever value the param held with value. All four value kinds are cleared first,
     * so at most one is set afterwards. Each direct change to the builder's instance follows
     * copyOnWrite, as every mutation in this file does.
     */
    public final void setParamValue(EventParamBuilder paramBuilder, Object value) {
        paramBuilder.copyOnWrite();
        EventParam.clearStringValue((EventParam) paramBuilder.instance);
        paramBuilder.copyOnWrite();
        EventParam.clearIntValue((EventParam) paramBuilder.instance);
        paramBuilder.copyOnWrite();
        EventParam.clearDoubleValue((EventParam) paramBuilder.instance);
        paramBuilder.copyOnWrite();
        EventParam.clearListValue((EventParam) paramBuilder.instance);
        // Only String, Long, Double and Bundle[] are stored. Any other type, including Integer or
        // Boolean, is logged, and the param is left with no value because the clears above already
        // ran.
        if (value instanceof String) {
            paramBuilder.copyOnWrite();
            EventParam.setStringValue((EventParam) paramBuilder.instance, (String) value);
        } else if (value instanceof Long) {
            paramBuilder.setIntValue(((Long) value).longValue());
        } else if (value instanceof Double) {
            paramBuilder.copyOnWrite();
            EventParam.setDoubleValue((EventParam) paramBuilder.instance, ((Double) value).doubleValue());
        } else if (value instanceof Bundle[]) {
            Bundle[] bundles = (Bundle[]) value;
            ArrayList arrayList = new ArrayList();
            int length = bundles.length;
            for (int i = 0; i < length; i++) {
                Bundle val = bundles[i];
                if (val != null) {
                    EventParamBuilder bundleBuilder = EventParam.newBuilder();
                    for (String key : val.keySet()) {
                        EventParamBuilder innerParamBuilder = EventParam.newBuilder();
                        innerParamBuilder.setName(key);
                        Object innerValue = val.get(key);
                        if (innerValue instanceof Long) {
                            innerParamBuilder.setIntValue(((Long) innerValue).longValue());
                        } else if (innerValue instanceof String) {
                            innerParamBuilder.copyOnWrite();
                            EventParam.setStringValue((EventParam) innerParamBuilder.instance, (String) innerValue);
                        } else if (innerValue instanceof Double) {
                            innerParamBuilder.copyOnWrite();
                            EventParam.setDoubleValue((EventParam) innerParamBuilder.instance, ((Double) innerValue).doubleValue());
                        } else {
                            continue;
                        }
                        bundleBuilder.copyOnWrite();
                        EventParam.addListItem((EventParam) bundleBuilder.instance, (EventParam) innerParamBuilder.build());
                    }
                    // The count is read from the builder's instance before build, to decide
                    // whether this element is kept.
                    if (((EventParam) bundleBuilder.instance).getListValueCount() > 0) {
                        arrayList.add((EventParam) bundleBuilder.build());
                    }
                }
            }
            // The list is set even when it is empty, so a Bundle[] with no usable entries leaves
            // an empty list value.
            paramBuilder.copyOnWrite();
            EventParam.setListValue((EventParam) paramBuilder.instance, arrayList);
        } else {
            core.getLogger().errorLogger.logMessage("Ignoring invalid (type) event param value", value);
        }
    }

    /**
     * Returns true when timestamp is 0 or interval is not positive, treating a never-set time as
     * elapsed. Otherwise it returns true only when the gap from now exceeds interval. With now
     * 10000 and timestamp 9000, an interval of 500 gives true and an interval of 1000 gives false,
     * since an equal gap does not count.
     */
    public final boolean hasElapsed(long timestamp, long interval) {
        if (timestamp == 0 || interval <= 0) {
            return true;
        }
        core.clock.getClass();
        // The wall clock is read through System.currentTimeMillis. The absolute difference means a
        // timestamp in the future is measured the same way as one in the past.
        if (Math.abs(System.currentTimeMillis() - timestamp) <= interval) {
            return false;
        }
        return true;
    }

    /**
     * Each field is written under its label only when its has-check is set.
     */
    public final void appendFilter(StringBuilder buf, int level, ValueFilter filter) {
        // A null filter writes nothing. The complement and param_name lines sit at level + 1, and
        // the string and number filter blocks open one level deeper.
        if (filter != null) {
            appendIndent(level, buf);
            buf.append("filter {\n");
            if (filter.hasComplement()) {
                appendField(buf, level, "complement", Boolean.valueOf(filter.getComplement()));
            }
            if (filter.hasParamName()) {
                appendField(buf, level, "param_name", core.getConsentHelper().formatParamName(filter.getParamName()));
            }
            if (filter.hasStringFilter()) {
                int innerLevel = level + 1;
                StringFilter sf = filter.getStringFilter();
                if (sf != null) {
                    appendIndent(innerLevel, buf);
                    buf.append("string_filter {\n");
                    if (sf.hasMatchType()) {
                        int matchType = sf.getMatchType();
                        String fallback = "IN_LIST";
                        // Maps codes 1 to UNKNOWN_MATCH_TYPE, 2 to REGEXP, 3 to BEGINS_WITH, 4 to
                        // ENDS_WITH, 5 to PARTIAL and 6 to EXACT; any other code prints as
                        // IN_LIST.
                        String matchTypeName = matchType != 1 ? matchType != 2 ? matchType != 3 ? matchType != 4 ? matchType != 5 ? matchType != 6 ? fallback : "EXACT" : "PARTIAL" : "ENDS_WITH" : "BEGINS_WITH" : "REGEXP" : "UNKNOWN_MATCH_TYPE";
                        appendField(buf, innerLevel, "match_type", matchTypeName);
                    }
                    if (sf.hasExpression()) {
                        appendField(buf, innerLevel, "expression", sf.getExpression());
                    }
                    if (sf.hasCaseSensitive()) {
                        appendField(buf, innerLevel, "case_sensitive", Boolean.valueOf(sf.isCaseSensitive()));
                    }
                    // Each list expression is printed on its own line two levels below the
                    // string_filter header.
                    if (sf.getExpressionCount() > 0) {
                        appendIndent(innerLevel + 1, buf);
                        buf.append("expression_list {\n");
                        for (String value : sf.getExpressionList()) {
                            appendIndent(innerLevel + 2, buf);
                            buf.append(value);
                            buf.append("\n");
                        }
                        buf.append("}\n");
                    }
                    appendIndent(innerLevel, buf);
                    buf.append("}\n");
                }
            }
            if (filter.hasNumberFilter()) {
                appendNumberFilter(buf, level + 1, "number_filter", filter.getNumberFilter());
            }
            appendIndent(level, buf);
            buf.append("}\n");
        }
    }

    /**
     * Hashes bytes with the digest that EventSender.createDigest supplies and folds the result
     * into a long with digestToLong. The event sender is checked for initialization first. When no
     * digest is available, the failure is logged and 0 is returned.
     */
    public final long md5Checksum(byte[] bytes) {
        core.getEventSender().checkInitialized();
        MessageDigest digest = EventSender.createDigest();
        if (digest != null) {
            return EventSender.digestToLong(digest.digest(bytes));
        }
        core.getLogger().errorLogger.logSimple("Failed to get MD5");
        return 0;
    }

    /**
     * Rebuilds a Parcelable from marshalled bytes. Null input returns null. The data position must
     * be reset to 0 after unmarshall, or the creator would read from the end of the data. The
     * Parcel is recycled in finally on every path. Only SafeParcelReader.ParseException is caught
     * and turned into null.
     */
    public final Parcelable unmarshalParcelable(byte[] bytes, Parcelable.Creator creator) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return (Parcelable) creator.createFromParcel(parcel);
        } catch (SafeParcelReader.ParseException e) {
            core.getLogger().errorLogger.logSimple("Failed to load parcelable from buffer");
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Works on a copy of bitSet, so the caller's list is not changed. Negative indices and indices
     * past the last word are logged and ignored. The result is a subList view of the copy. For
     * example, words [5, 1] with index 64 cleared become [5, 0], and the trim leaves [5].
     */
    public final List<Long> clearBitsAndTrim(LongList bitSet, List<Integer> clearBits) {
        ArrayList bitArray = new ArrayList(bitSet);
        for (Integer bitIndex : clearBits) {
            if (bitIndex.intValue() < 0) {
                core.getLogger().warnLogger.logMessage("Ignoring negative bit index to be cleared", bitIndex);
            } else {
                int longIndex = bitIndex.intValue() / 64;
                if (longIndex >= bitArray.size()) {
                    core.getLogger().warnLogger.logWithExtras(bitIndex, Integer.valueOf(bitArray.size()), "Ignoring bit index greater than bitSet size");
                } else {
                    // Bit i is bit i % 64 of word i / 64, so index 70 clears bit 6 of word 1.
                    bitArray.set(longIndex, Long.valueOf(((Long) bitArray.get(longIndex)).longValue() & (~(1L << (bitIndex.intValue() % 64)))));
                }
            }
        }
        // Drop trailing words that have no bits set.
        int size = bitArray.size() - 1;
        // When every word ends up zero, size stops at -1 and an empty list is returned.
        while (size >= 0 && ((Long) bitArray.get(size)).longValue() == 0) {
            size--;
        }
        return bitArray.subList(0, size + 1);
    }

    /**
     * Converts a map to a Bundle. Long and Double values keep their type. Any other non-null value
     * is stored as its string, so Integer 5 becomes "5", and a null value is stored as a null
     * string. ArrayList values are kept only when inner is true: each element, which must be a
     * Map, becomes a Bundle in a Parcelable array. Those child maps are converted with inner
     * false, so lists nested any deeper are dropped.
     */
    public static Bundle mapToBundle(Map<String, Object> map, boolean inner) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = map.get(key);
            if (value instanceof Long) {
                bundle.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Double) {
                bundle.putDouble(key, ((Double) value).doubleValue());
            } else if (value instanceof ArrayList) {
                if (inner) {
                    ArrayList mapList = (ArrayList) value;
                    ArrayList bundleArrayList = new ArrayList();
                    int arraySize = mapList.size();
                    for (int i = 0; i < arraySize; i++) {
                        bundleArrayList.add(mapToBundle((Map<String, Object>) mapList.get(i), false));
                    }
                    bundle.putParcelableArray(key, (Parcelable[]) bundleArrayList.toArray(new Parcelable[0]));
                }
            } else if (value != null) {
                bundle.putString(key, value.toString());
            } else {
                bundle.putString(key, null);
            }
        }
        return bundle;
    }

    /**
     * Converts a Bundle to a map, dropping null values. Parcelable[], ArrayList and Bundle values
     * each become a list of maps when nestedObjects is true. Only Bundle elements are kept, a lone
     * Bundle gives a one-item list, and these are converted with nestedObjects false, so nesting
     * stops after one level. When nestedObjects is false, those values are left out.
     */
    public static HashMap bundleToMap(Bundle bundle, boolean nestedObjects) {
        HashMap map = new HashMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if ((value instanceof Parcelable[]) || (value instanceof ArrayList) || (value instanceof Bundle)) {
                if (nestedObjects) {
                    ArrayList arrayList = new ArrayList();
                    if (value instanceof Parcelable[]) {
                        for (Parcelable parcelable : (Parcelable[]) value) {
                            if (parcelable instanceof Bundle) {
                                arrayList.add(bundleToMap((Bundle) parcelable, false));
                            }
                        }
                    } else if (value instanceof ArrayList) {
                        ArrayList list = (ArrayList) value;
                        int arraySize = list.size();
                        for (int i = 0; i < arraySize; i++) {
                            Object item = list.get(i);
                            if (item instanceof Bundle) {
                                arrayList.add(bundleToMap((Bundle) item, false));
                            }
                        }
                    } else if (value instanceof Bundle) {
                        arrayList.add(bundleToMap((Bundle) value, false));
                    }
                    map.put(key, arrayList);
                }
            } else if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Packs a BitSet into longs, with bit n in bit n % 64 of word n / 64. length() is one past the
     * highest set bit, so the word count is its ceiling over 64. Bits 0 and 65 set give length 66
     * and the words [1, 2]. An empty BitSet gives an empty list.
     */
    public static ArrayList bitSetToLongs(BitSet bitSet) {
        int numberOfLongs = (bitSet.length() + 63) / 64;
        ArrayList longs = new ArrayList(numberOfLongs);
        for (int i = 0; i < numberOfLongs; i++) {
            long bits = 0;
            for (int j = 0; j < 64 && i * 64 + j < bitSet.length(); j++) {
                if (bitSet.get((i * 64) + j)) {
                    bits |= 1L << j;
                }
            }
            longs.add(Long.valueOf(bits));
        }
        return longs;
    }

    /**
     * Merges data into builder with a shared extension registry. The registry is created lazily
     * and published in ExtensionRegistry.instance under a class lock, with a second check inside
     * so concurrent callers create it once. When ProtoFactory.create yields null,
     * ExtensionRegistry.fallback is used for this call. builder and data must be non-null because
     * getClass and length are read from them.
     */
    public static ProtoBuilder parseFrom(ProtoBuilder builder, byte[] data) {
        ExtensionRegistry holder = ExtensionRegistry.instance;
        if (holder == null) {
            synchronized (ExtensionRegistry.class) {
                holder = ExtensionRegistry.instance;
                if (holder == null) {
                    holder = ProtoFactory.create();
                    ExtensionRegistry.instance = holder;
                }
            }
        }
        builder.getClass();
        if (holder != null) {
            builder.mergeFrom(data, data.length, holder);
            return builder;
        }
        builder.mergeFrom(data, data.length, ExtensionRegistry.fallback);
        return builder;
    }

    /**
     * Builds an Invocation from a request. The event params map is converted with inner set to
     * true, so one level of list values survives. The origin comes from the "_o" key, or "app"
     * when it is absent or null. The name is appId looked up through NameMapper, and appId itself
     * is used when no mapping exists.
     */
    public static Invocation createRequestInfo(RequestInfo requestInfo) {
        Bundle eventParams = mapToBundle(requestInfo.eventParams, true);
        Object origin = eventParams.containsKey("_o") ? eventParams.get("_o") : null;
        String envelopeName = origin != null ? origin.toString() : "app";
        String mappedName = NameMapper.mapName(requestInfo.appId, NameMapper.EVENT_NAMES, NameMapper.EVENT_ALIASES);
        if (mappedName == null) {
            mappedName = requestInfo.appId;
        }
        return new Invocation(mappedName, new BundleHolder(eventParams), envelopeName, requestInfo.timestampMillis);
    }

    public static boolean isNumeric(String value) {
        // Accepts an optional sign followed by digits with at most one decimal point, needing at
        // least one digit. So "+1.", ".5" and "-3" pass, while "", ".", "1e5" and strings longer
        // than 310 characters fail. Null also returns false.
        if (value == null || !value.matches("([+-])?([0-9]+\\.?[0-9]*|[0-9]*\\.?[0-9]+)") || value.length() > 310) {
            return false;
        }
        return true;
    }

    public static boolean isBitSet(int index, LongList bitSet) {
        // Indices at or beyond the list's word count times 64 read as unset, so a short list acts
        // as if padded with zero words.
        if (index < ((LongArrayList) bitSet).size * 64) {
            int longIndex = index / 64;
            // Tests the same bit layout that bitSetToLongs writes: index 65 checks bit 1 of word
            // 1.
            if ((1L << (index % 64) & ((Long) ((LongArrayList) bitSet).get(longIndex)).longValue()) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the user properties by name. It returns the first matching index, or -1.
     */
    public static int indexOfUserProperty(EventBatchBuilder eventBuilder, String propertyName) {
        // The property count is read again on each pass. propertyName must be non-null, because
        // equals is called on it.
        for (int i = 0; i < ((BundleMessage) eventBuilder.instance).getUserPropertyCount(); i++) {
            if (propertyName.equals(((BundleMessage) eventBuilder.instance).getUserProperty(i).getName())) {
                return i;
            }
        }
        return -1;
    }
}
