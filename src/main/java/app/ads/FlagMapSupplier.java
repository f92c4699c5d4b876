/*
 * A Guava supplier that, on each get, casts its source to a Context and returns the
 * ContentProviderFlagMap for that context's content resolver and the URI from UriFactory, passing
 * null as the last argument.
 */
package app.ads;

import android.content.Context;

import com.google.common.base.Supplier;

import app.measurement2.ContentProviderFlagMap;
import app.measurement2.UriFactory;

/**
 * Kind 8: the flag provider's rows for a context (the measurement flags' address).
 */
public final class FlagMapSupplier implements Supplier {
    public final int kind;
    public final Object source;

    public FlagMapSupplier(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        return ContentProviderFlagMap.getInstance(((Context) source).getContentResolver(), UriFactory.getUri(), null);
    }
}
