/*
 * Groups a clearcut client, the executor for its work and an enabled flag, all fixed at
 * construction.
 */
package app.ads;

import java.util.concurrent.Executor;

public final class ClearcutSession {
    public final ClearcutClient client;
    public final Executor executor;
    public final boolean enabled;

    public ClearcutSession(ClearcutClient client, Executor executor, boolean enabled) {
        this.client = client;
        this.executor = executor;
        this.enabled = enabled;
    }
}
