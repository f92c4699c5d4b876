package app.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdResponseHolder {
    public final List entries;
    public final AdResponseInfo info;
    public final int flags;
    public final long timestamp;

    public AdResponseHolder(ArrayList arrayList, AdResponseInfo info, int i, long j) {
        this.entries = arrayList;
        this.info = info;
        this.flags = i;
        this.timestamp = j;
    }

    public static AdResponseInfo getInfo(AdResponseHolder adResponseHolder) {
        return adResponseHolder.info;
    }

    public static long getTimestamp(AdResponseHolder adResponseHolder) {
        return adResponseHolder.timestamp;
    }

    public static List getEntries(AdResponseHolder adResponseHolder) {
        return adResponseHolder.entries;
    }

    public static int getFlags(AdResponseHolder adResponseHolder) {
        return adResponseHolder.flags;
    }
}
