/*
 * Abstract request that passes 2 to its superclass and requires subclasses to provide a signal
 * source and request config.
 */
package app.ads;

public abstract class BaseAdRequest extends AdRequestBase {
    public BaseAdRequest() {
        super(2);
    }
    
    public abstract SignalSource getSignalSource();
    
    public abstract RequestConfig getRequestConfig();
}
