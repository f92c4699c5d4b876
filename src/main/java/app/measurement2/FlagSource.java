package app.measurement2;

import android.content.Context;

import com.google.common.base.Supplier;

/**
 * The application context the flags are read in, with its lazily loaded flag provider rows.
 */
public final class FlagSource extends ProviderHolder {
    public final Context context;
    /**
     * The rows are loaded only when this supplier is asked for them.
     */
    public final Supplier provider;

    public FlagSource(Context context, Supplier provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public final Supplier getProvider() {
        return provider;
    }

    @Override
    public final Context getContext() {
        return context;
    }
}
