/*
 * An Executor type for ad work that adds no methods.
 */
package app.ads;

import java.util.concurrent.Executor;

public interface AdExecutor extends Executor {
}
