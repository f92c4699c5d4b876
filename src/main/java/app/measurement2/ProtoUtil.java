/*
 * Supplies unknown-field storage: either a shared frozen empty list, or a new list on each call.
 */
package app.measurement2;

import java.util.ArrayList;

public final class ProtoUtil {
    public static final Object emptyUnknownFields = ProtoArrayList.EMPTY;

    public static Object newUnknownFields() {
        return new ProtoArrayList(new ArrayList());
    }
}
