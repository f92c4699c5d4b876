/*
 * Chains a preload into the load: when the preload completes, its result goes to the task along
 * with the params kept here.
 */
package app.ads;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

public final class PreloadCallback implements AsyncFunction {
    public final AdLoadingTask task;
    public final LoadParams params;

    public PreloadCallback(AdLoadingTask task, LoadParams params, PreloadRequest request, BuilderFactory factory, AdComponent component) {
        this.task = task;
        this.params = params;
    }

    @Override
    public final ListenableFuture apply(Object result) {
        // The result must be a PreloadResult; any other type throws ClassCastException here.
        return this.task.onPreloadResult((PreloadResult) result, this.params);
    }
}
