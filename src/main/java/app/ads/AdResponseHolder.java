/*
 * Holds the pieces of an ad response: entries, info, flags and a timestamp. Every field is fixed
 * at construction, and static accessors read one field from a given holder.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdResponseHolder {
    public final List entries;
    public final AdResponseInfo info;
    public final int flags;
    public final long timestamp;

    /**
     * The list is stored as passed, with no copy, so later changes by the caller show through
     * getEntries.
     */
    public AdResponseHolder(ArrayList entries, AdResponseInfo info, int flags, long timestamp) {
        this.entries = entries;
        this.info = info;
        this.flags = flags;
        this.timestamp = timestamp;
    }

    public static AdResponseInfo getInfo(AdResponseHolder holder) {
        return holder.info;
    }

    public static long getTimestamp(AdResponseHolder holder) {
        return holder.timestamp;
    }

    public static List getEntries(AdResponseHolder holder) {
        return holder.entries;
    }

    public static int getFlags(AdResponseHolder holder) {
        return holder.flags;
    }
}
