/*
 * Callable that queries the owner's event database by tag, store id and prefix on whatever thread
 * runs it. It flushes the owner's component first so pending work is in the database, then checks
 * the database component before querying.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class DeferredQuery implements Callable {
    public final DeferredOwner owner;
    public final String prefix;
    public final String storeId;
    public final String tag;

    public DeferredQuery(DeferredOwner deferredOwner, String tag, String storeId, String prefix) {
        this.owner = deferredOwner;
        this.tag = tag;
        this.storeId = storeId;
        this.prefix = prefix;
    }

    @Override
    public final Object call() {
        this.owner.component.flush();
        EventDatabase database = this.owner.component.database;
        AnalyticsEventHandler.checkComponent(database);
        return database.query(this.tag, this.storeId, this.prefix);
    }
}
