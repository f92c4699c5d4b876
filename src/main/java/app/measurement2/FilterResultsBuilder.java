/*
 * A builder over a FilterResults that starts from its default instance and clears or trims its
 * lists. Each method calls copyOnWrite before handing the held message to a FilterResults static
 * mutator.
 */
package app.measurement2;

public final class FilterResultsBuilder extends ProtoBuilder {
    public FilterResultsBuilder() {
        super(FilterResults.getDefaultInstance());
    }

    public final void clearCurrentResults() {
        copyOnWrite();
        FilterResults.clearLists((FilterResults) instance, 0);
    }

    public final void clearEvaluatedFilters() {
        copyOnWrite();
        FilterResults.clearLists((FilterResults) instance, 1);
    }

    public final void clearFilterTimestamps() {
        copyOnWrite();
        FilterResults.clearLists((FilterResults) instance, 2);
    }

    public final void clearSequenceTimestamps() {
        copyOnWrite();
        // Index 3 selects sequence timestamps, as would any value other than 0, 1 or 2.
        FilterResults.clearLists((FilterResults) instance, 3);
    }

    public final void removeFilterTimestamp(int i) {
        copyOnWrite();
        FilterResults.removeFilterTimestamp((FilterResults) instance, i);
    }

    public final void removeSequenceTimestamps(int i) {
        copyOnWrite();
        FilterResults.removeSequenceTimestamps((FilterResults) instance, i);
    }
}
