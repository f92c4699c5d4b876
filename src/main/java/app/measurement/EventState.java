package app.measurement;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import compact.CompactMap;
import compact.SimpleCompactMap;
import internal.DurationEntryProto;
import internal.FilterDataProto;
import internal.FilterResultProto;
import internal.FlagLoader;
import internal.MessageBuilder;
import internal.TimestampListProto;

/**
 * Per-filter state for one screen name: two bit sets, a map of durations and a map of timestamp
 * lists, all keyed by the filter type index.
 */
public final class EventState {
    public final SessionManager owner;
    public String screenName;
    public boolean initial;
    public BitSet resumedBits;
    public BitSet startedBits;
    public Map durations;
    public CompactMap timestamps;
    public FilterDataProto referrer;

    /**
     * Builds an empty state; initial stays true until state is restored from stored data.
     */
    public EventState(SessionManager owner, String screenName) {
        this.owner = owner;
        this.screenName = screenName;
        this.initial = true;
        this.resumedBits = new BitSet();
        this.startedBits = new BitSet();
        this.durations = new CompactMap<>();
        this.timestamps = new CompactMap<>();
    }

    /**
     * Restores stored state. The bit sets and durations map are kept by reference, so later events
     * change the objects passed in.
     */
    public EventState(SessionManager owner, String screenName, FilterDataProto referrer, BitSet resumedBits,
               BitSet startedBits, CompactMap durations, CompactMap initialTimestamps) {
        this.owner = owner;
        this.screenName = screenName;
        this.resumedBits = resumedBits;
        this.startedBits = startedBits;
        this.durations = durations;
        this.timestamps = new CompactMap<>();
        // Each stored timestamp becomes the first entry of its own list
        for (Integer key : (Iterable<Integer>) initialTimestamps.keySet()) {
            List<Long> list = new ArrayList<>();
            list.add((Long) initialTimestamps.getOrDefault(key, null));
            this.timestamps.put(key, list);
        }
        // Restored state is never initial, so toProto reports false for it.
        this.initial = false;
        this.referrer = referrer;
    }

    /**
     * Applies one event to the slot given by its filter type; each non-null field updates only its
     * own structure.
     */
    public final void applyEvent(AudienceFilter event) {
        int index = event.getFilterType();
        if (event.booleanDefault != null) {
            this.startedBits.set(index, event.booleanDefault);
        }
        if (event.booleanOverride != null) {
            this.resumedBits.set(index, event.booleanOverride);
        }
        if (event.longDefault != null) {
            Map map = this.durations;
            // Divides by 1000 with integer division, so 12999 becomes 12. Only a larger result
            // replaces the stored value, so durations only grow.
            long divided = event.longDefault / 1000;
            Long existing = (Long) map.get(index);
            if (existing == null || divided > existing) {
                this.durations.put(index, divided);
            }
        }
        if (event.longOverride != null) {
            List<Long> list = (List) this.timestamps.getOrDefault(index, null);
            if (list == null) {
                list = new ArrayList<>();
                this.timestamps.put(index, list);
            }
            // Defined and exact events drop earlier timestamps, so their list ends up holding only
            // this event's timestamp.
            if (event.isDefined()) {
                list.clear();
            }
            FlagLoader.load();
            if (this.owner.appComponent.configRegistry.isEnabled(this.screenName, ConfigDefaults.FILTER_TIMESTAMP_DEDUP)
                    && event.isExact()) {
                list.clear();
            }
            FlagLoader.load();
            Long timestamp = event.longOverride / 1000;
            // When dedup is on, a timestamp already in the list is not added again; when it is
            // off, duplicates build up.
            if (this.owner.appComponent.configRegistry.isEnabled(this.screenName,
                    ConfigDefaults.FILTER_TIMESTAMP_DEDUP)) {
                if (!list.contains(timestamp)) {
                    list.add(timestamp);
                    return;
                }
                return;
            }
            list.add(timestamp);
        }
    }

    /**
     * Builds the result message for one filter id. Only the referrer is optional; the other fields
     * are always set.
     */
    public final FilterResultProto toProto(int filterId) {
        MessageBuilder resultBuilder = FilterResultProto.newBuilder();
        resultBuilder.prepareEdit();
        FilterResultProto.setFilterId((FilterResultProto) resultBuilder.message, filterId);
        boolean initial = this.initial;
        resultBuilder.prepareEdit();
        FilterResultProto.setInitial((FilterResultProto) resultBuilder.message, initial);
        FilterDataProto referrer = this.referrer;
        if (referrer != null) {
            resultBuilder.prepareEdit();
            FilterResultProto.setReferrer((FilterResultProto) resultBuilder.message, referrer);
        }
        MessageBuilder dataBuilder = FilterDataProto.newBuilder();
        List<Long> bits = DataUtils.bitSetToLongs(this.resumedBits);
        dataBuilder.prepareEdit();
        FilterDataProto.setResumedBits((FilterDataProto) dataBuilder.message, bits);
        List<Long> bits2 = DataUtils.bitSetToLongs(this.startedBits);
        dataBuilder.prepareEdit();
        FilterDataProto.setStartedBits((FilterDataProto) dataBuilder.message, bits2);
        Map map = this.durations;
        ArrayList durationList = null;
        // The durations map is set in both constructors, so this null branch only runs if the
        // field is cleared later.
        if (map == null) {
            durationList = null;
        } else {
            ArrayList<DurationEntryProto> durationEntries = new ArrayList<>(map.size());
            for (Integer key : (Set<Integer>) this.durations.keySet()) {
                int intValue = key.intValue();
                Long l = (Long) this.durations.get(key);
                // Null duration values are skipped, not written as zero.
                if (l != null) {
                    MessageBuilder entryBuilder = DurationEntryProto.newBuilder();
                    entryBuilder.prepareEdit();
                    DurationEntryProto.setIndex((DurationEntryProto) entryBuilder.message, intValue);
                    long longValue = l.longValue();
                    entryBuilder.prepareEdit();
                    DurationEntryProto.setDuration((DurationEntryProto) entryBuilder.message, longValue);
                    durationEntries.add((DurationEntryProto) entryBuilder.build());
                }
            }
            durationList = durationEntries;
        }
        if (durationList != null) {
            dataBuilder.prepareEdit();
            FilterDataProto.setDurations((FilterDataProto) dataBuilder.message, durationList);
        }
        SimpleCompactMap timestampMap = this.timestamps;
        List<TimestampListProto> timestampEntries;
        if (timestampMap == null) {
            timestampEntries = Collections.emptyList();
        } else {
            timestampEntries = new ArrayList<>(timestampMap.size);
            for (Integer num : (Iterable<Integer>) this.timestamps.keySet()) {
                MessageBuilder sequenceBuilder = TimestampListProto.newBuilder();
                int index = num.intValue();
                sequenceBuilder.prepareEdit();
                TimestampListProto.setIndex((TimestampListProto) sequenceBuilder.message, index);
                List<Long> list = (List) this.timestamps.getOrDefault(num, null);
                if (list != null) {
                    // Sorts the stored list in place, so the live state is reordered too, not just
                    // the copy written out.
                    Collections.sort(list);
                    sequenceBuilder.prepareEdit();
                    TimestampListProto.setTimestamps((TimestampListProto) sequenceBuilder.message, list);
                }
                timestampEntries.add((TimestampListProto) sequenceBuilder.build());
            }
        }
        dataBuilder.prepareEdit();
        FilterDataProto.setTimestamps((FilterDataProto) dataBuilder.message, timestampEntries);
        resultBuilder.prepareEdit();
        FilterResultProto.setData((FilterResultProto) resultBuilder.message, (FilterDataProto) dataBuilder.build());
        return (FilterResultProto) resultBuilder.build();
    }
}
