/*
 * Keeps one audience record of per-filter evaluation state and turns it into an AudienceMembership
 * message. The first constructor starts empty with initial set to true; the second restores stored
 * results with initial false and wraps each stored timestamp in its own list. applyEvent folds one
 * AudienceFilter into the two bit sets, the duration map and the timestamp lists; toProto later
 * reads all of them. seen and resumedBits point at one BitSet, so a bit set through either one
 * shows in both.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import collection.ObjectMap;
import app.measurement2.FilterTimestamp;
import app.measurement2.FilterResults;
import app.measurement2.AudienceMembership;
import app.measurement2.ProtoBuilder;
import app.measurement2.SequenceFilterTimestamps;

public final class EventState {
    public final SessionManager owner;
    public String screenName;
    public boolean initial;
    /**
     * Bits written from booleanOverride; toProto sends them as the current results.
     */
    public BitSet resumedBits;
    /**
     * Bits written from booleanDefault; toProto sends them as the evaluated filters.
     */
    public BitSet startedBits;
    // The filters whose result is already true: the same set as resumedBits.
    public BitSet seen;
    /**
     * Filter index to the largest longDefault seen so far, divided by 1000.
     */
    public Map durations;
    /**
     * Filter index to a List<Long> of longOverride values divided by 1000.
     */
    public ObjectMap timestamps;
    /**
     * Set only by the restoring constructor; toProto copies it into the message only when it is
     * non-null.
     */
    public FilterResults referrer;

    public EventState(SessionManager owner, String screenName) {
        this.owner = owner;
        this.screenName = screenName;
        this.initial = true;
        this.resumedBits = new BitSet();
        this.seen = this.resumedBits;
        this.startedBits = new BitSet();
        this.durations = new ObjectMap<>();
        this.timestamps = new ObjectMap<>();
    }

    /**
     * The bit sets and the durations map are stored as given, not copied, so later changes made
     * through this object also reach the caller's objects.
     */
    public EventState(SessionManager owner, String screenName, FilterResults referrer, BitSet resumedBits,
               BitSet startedBits, ObjectMap durations, ObjectMap initialTimestamps) {
        this.owner = owner;
        this.screenName = screenName;
        this.resumedBits = resumedBits;
        this.seen = resumedBits;
        this.startedBits = startedBits;
        this.durations = durations;
        this.timestamps = new ObjectMap<>();
        // Each stored timestamp becomes the first entry of its own list
        for (Integer key : (Iterable<Integer>) initialTimestamps.keySet()) {
            List<Long> list = new ArrayList<>();
            list.add((Long) initialTimestamps.getOrDefault(key, null));
            this.timestamps.put(key, list);
        }
        this.initial = false;
        this.referrer = referrer;
    }

    /**
     * Each of the four nullable values on the event is applied on its own, all at the bit or key
     * given by getFilterType.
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
            // Integer division truncates, so 4999 becomes 4. The map keeps the maximum: 3000 and
            // then 2000 leave 3.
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
            // A defined event replaces the earlier timestamps, so only the one added below
            // remains.
            if (event.isDefined()) {
                list.clear();
            }
            // With the dedup setting on for this screenName, an exact event also discards the
            // earlier timestamps.
            if (this.owner.core.configRegistry.check(this.screenName, ConfigDefaults.FILTER_TIMESTAMP_DEDUP)
                    && event.isExact()) {
                list.clear();
            }
            Long timestamp = event.longOverride / 1000;
            // With dedup on, a value already in the list is not added again. For example, the list
            // [5] and a new 5999 (which becomes 5) leave [5]. Both branches return, so the plain
            // add below is skipped.
            if (this.owner.core.configRegistry.check(this.screenName,
                    ConfigDefaults.FILTER_TIMESTAMP_DEDUP)) {
                if (!list.contains(timestamp)) {
                    list.add(timestamp);
                    return;
                }
                return;
            }
            // Without dedup the list can hold the same value more than once.
            list.add(timestamp);
        }
    }

    public final AudienceMembership toProto(int filterId) {
        ProtoBuilder resultBuilder = AudienceMembership.newBuilder();
        // Every setter on builder.instance comes after copyOnWrite, which protobuf lite builders
        // require before they mutate the instance.
        resultBuilder.copyOnWrite();
        AudienceMembership.setFilterId((AudienceMembership) resultBuilder.instance, filterId);
        boolean initial = this.initial;
        resultBuilder.copyOnWrite();
        AudienceMembership.setInitial((AudienceMembership) resultBuilder.instance, initial);
        FilterResults referrer = this.referrer;
        if (referrer != null) {
            resultBuilder.copyOnWrite();
            AudienceMembership.setReferrer((AudienceMembership) resultBuilder.instance, referrer);
        }
        ProtoBuilder dataBuilder = FilterResults.newBuilder();
        List<Long> resumedBits = ProtoTextFormatter.bitSetToLongs(this.resumedBits);
        dataBuilder.copyOnWrite();
        FilterResults.addAllCurrentResults((FilterResults) dataBuilder.instance, resumedBits);
        List<Long> startedBits = ProtoTextFormatter.bitSetToLongs(this.startedBits);
        dataBuilder.copyOnWrite();
        FilterResults.addAllEvaluatedFilters((FilterResults) dataBuilder.instance, startedBits);
        Map map = this.durations;
        ArrayList durationList = null;
        // A null map adds no filter timestamps. The constructors never leave it null, but the
        // field is public.
        if (map == null) {
            durationList = null;
        } else {
            ArrayList<FilterTimestamp> durationEntries = new ArrayList<>(map.size());
            for (Integer key : (Set<Integer>) this.durations.keySet()) {
                int index = key.intValue();
                Long duration = (Long) this.durations.get(key);
                // Keys whose value is null are left out of the message.
                if (duration != null) {
                    ProtoBuilder entryBuilder = FilterTimestamp.newBuilder();
                    entryBuilder.copyOnWrite();
                    FilterTimestamp.setFilterId((FilterTimestamp) entryBuilder.instance, index);
                    entryBuilder.copyOnWrite();
                    FilterTimestamp.setTimestamp((FilterTimestamp) entryBuilder.instance, duration);
                    durationEntries.add((FilterTimestamp) entryBuilder.build());
                }
            }
            durationList = durationEntries;
        }
        if (durationList != null) {
            dataBuilder.copyOnWrite();
            FilterResults.addAllFilterTimestamps((FilterResults) dataBuilder.instance, durationList);
        }
        ObjectMap timestampMap = this.timestamps;
        List<SequenceFilterTimestamps> timestampEntries;
        // A null map still adds an empty sequence list.
        if (timestampMap == null) {
            timestampEntries = Collections.emptyList();
        } else {
            timestampEntries = new ArrayList<>(timestampMap.size());
            for (Integer num : (Iterable<Integer>) this.timestamps.keySet()) {
                ProtoBuilder sequenceBuilder = SequenceFilterTimestamps.newBuilder();
                int index = num.intValue();
                sequenceBuilder.copyOnWrite();
                SequenceFilterTimestamps.setIndex((SequenceFilterTimestamps) sequenceBuilder.instance, index);
                List<Long> list = (List) this.timestamps.getOrDefault(num, null);
                // An index with a null list still gets an entry, with its index and no timestamps.
                if (list != null) {
                    // The sort runs in place, so the stored list itself stays ascending
                    // afterwards. For example, [7, 3] becomes [3, 7].
                    Collections.sort(list);
                    sequenceBuilder.copyOnWrite();
                    SequenceFilterTimestamps.setTimestamps((SequenceFilterTimestamps) sequenceBuilder.instance, list);
                }
                timestampEntries.add((SequenceFilterTimestamps) sequenceBuilder.build());
            }
        }
        dataBuilder.copyOnWrite();
        FilterResults.addAllSequenceTimestamps((FilterResults) dataBuilder.instance, timestampEntries);
        resultBuilder.copyOnWrite();
        AudienceMembership.setData((AudienceMembership) resultBuilder.instance, (FilterResults) dataBuilder.build());
        return (AudienceMembership) resultBuilder.build();
    }
}
