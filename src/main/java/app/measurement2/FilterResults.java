/*
 * A message holding a filter run's results: two lists of longs, current results and evaluated
 * filters, plus lists of FilterTimestamp and SequenceFilterTimestamps. Every list starts as a
 * shared empty list; each mutator first swaps an immutable list for a mutable copy and then
 * appends or removes in place. clearLists resets one chosen list to its empty form, which
 * FilterResultsBuilder calls with indexes 0 to 3. The default instance is registered at class load
 * and also backs newBuilder.
 */
package app.measurement2;

import java.util.List;

public final class FilterResults extends GeneratedMessage implements ProtoMarker {
    private static final FilterResults DEFAULT_INSTANCE;
    /**
     * Long lists use LongArrayList's empty list, the message lists ProtoArrayList's.
     */
    private LongList currentResults_ = LongArrayList.EMPTY;
    private LongList evaluatedFilters_ = LongArrayList.EMPTY;
    private ProtoList<FilterTimestamp> filterTimestamps_ = ProtoArrayList.EMPTY;
    private ProtoList<SequenceFilterTimestamps> sequenceTimestamps_ = ProtoArrayList.EMPTY;

    static {
        FilterResults message = new FilterResults();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(FilterResults.class, message);
    }

    public static FilterResults getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FilterResultsBuilder newBuilder() {
        // The cast assumes newBuilderForType yields the FilterResultsBuilder that dynamicMethod
        // creates for op 5.
        return (FilterResultsBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getCurrentResultsCount() {
        return currentResults_.size();
    }

    private void ensureCurrentResultsIsMutable() {
        if (!currentResults_.isMutable()) {
            // The copy is cast back to LongList so the field keeps its primitive-long list type.
            currentResults_ = (LongList) GeneratedMessage.mutableCopyWithCapacity(currentResults_);
        }
    }

    public static void addAllCurrentResults(FilterResults message, Iterable values) {
        message.ensureCurrentResultsIsMutable();
        ProtoMessageType.addAll(values, message.currentResults_);
    }

    public final int getEvaluatedFiltersCount() {
        return evaluatedFilters_.size();
    }

    private void ensureEvaluatedFiltersIsMutable() {
        if (!evaluatedFilters_.isMutable()) {
            evaluatedFilters_ = (LongList) GeneratedMessage.mutableCopyWithCapacity(evaluatedFilters_);
        }
    }

    public static void addAllEvaluatedFilters(FilterResults message, Iterable values) {
        message.ensureEvaluatedFiltersIsMutable();
        ProtoMessageType.addAll(values, message.evaluatedFilters_);
    }

    public final List<FilterTimestamp> getFilterTimestampsList() {
        return filterTimestamps_;
    }

    public final int getFilterTimestampsCount() {
        return filterTimestamps_.size();
    }

    public final FilterTimestamp getFilterTimestamp(int i) {
        return (FilterTimestamp) filterTimestamps_.get(i);
    }

    private void ensureFilterTimestampsIsMutable() {
        if (!filterTimestamps_.isMutable()) {
            filterTimestamps_ = GeneratedMessage.mutableCopyWithCapacity(filterTimestamps_);
        }
    }

    public static void addAllFilterTimestamps(FilterResults message, Iterable values) {
        message.ensureFilterTimestampsIsMutable();
        ProtoMessageType.addAll(values, message.filterTimestamps_);
    }

    public static void removeFilterTimestamp(FilterResults message, int i) {
        message.ensureFilterTimestampsIsMutable();
        // Later timestamps move down one place, e.g. removing 1 of three leaves the old 0 and 2 at
        // 0 and 1.
        message.filterTimestamps_.remove(i);
    }

    public final List<SequenceFilterTimestamps> getSequenceTimestampsList() {
        return sequenceTimestamps_;
    }

    public final int getSequenceTimestampsCount() {
        return sequenceTimestamps_.size();
    }

    public final SequenceFilterTimestamps getSequenceTimestamps(int i) {
        return (SequenceFilterTimestamps) sequenceTimestamps_.get(i);
    }

    private void ensureSequenceTimestampsIsMutable() {
        if (!sequenceTimestamps_.isMutable()) {
            sequenceTimestamps_ = GeneratedMessage.mutableCopyWithCapacity(sequenceTimestamps_);
        }
    }

    public static void addAllSequenceTimestamps(FilterResults message, Iterable values) {
        message.ensureSequenceTimestampsIsMutable();
        ProtoMessageType.addAll(values, message.sequenceTimestamps_);
    }

    public static void removeSequenceTimestamps(FilterResults message, int i) {
        message.ensureSequenceTimestampsIsMutable();
        message.sequenceTimestamps_.remove(i);
    }

    public final List<Long> getCurrentResults() {
        // Returns the stored list itself, so a caller's reference stops tracking the field once a
        // mutator swaps in a mutable copy.
        return currentResults_;
    }

    public final List<Long> getEvaluatedFilters() {
        return evaluatedFilters_;
    }

    static void clearLists(FilterResults message, int which) {
        // which 0 clears current results, 1 evaluated filters, 2 filter timestamps, and any other
        // value, such as 3 or -1, sequence timestamps.
        if (which == 0) {
            message.currentResults_ = LongArrayList.EMPTY;
        } else if (which == 1) {
            message.evaluatedFilters_ = LongArrayList.EMPTY;
        } else if (which == 2) {
            message.filterTimestamps_ = ProtoArrayList.EMPTY;
        } else {
            message.sequenceTimestamps_ = ProtoArrayList.EMPTY;
        }
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op minus one chooses the operation: op 1 gives the byte 1, op 3 empty layout info, op 4
        // a new message, op 5 a builder, op 6 the default instance; others give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new FilterResults();
            case 4:
                return new FilterResultsBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
