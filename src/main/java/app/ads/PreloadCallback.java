package app.ads;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

public final class PreloadCallback implements AsyncFunction {
    public final AdLoadingTask task;
    public final LoadParams params;
    public final PreloadRequest request;
    public final BuilderFactory factory;
    public final AdComponent component;

    public PreloadCallback(AdLoadingTask task, LoadParams params, PreloadRequest request, BuilderFactory factory, AdComponent component) {
        this.task = task;
        this.params = params;
        this.request = request;
        this.factory = factory;
        this.component = component;
    }

    @Override
    public final ListenableFuture apply(Object result) {
        return this.task.onPreloadResult((PreloadResult) result, this.params);
    }
}
