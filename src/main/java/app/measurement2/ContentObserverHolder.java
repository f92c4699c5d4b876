package app.measurement2;

import android.content.Context;
import android.database.ContentObserver;

/**
 * A content observer registered in a context, unregistered when the flag source is replaced.
 */
public final class ContentObserverHolder {
    /**
     * Static and mutable: the process holds at most one holder here at a time.
     */
    public static ContentObserverHolder instance;
    public Context context;
    public ContentObserver observer;
}
