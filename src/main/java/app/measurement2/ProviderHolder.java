package app.measurement2;

import android.content.Context;

import com.google.common.base.Supplier;

import org.checkerframework.checker.nullness.qual.Nullable;

public abstract class ProviderHolder {
    @Nullable
    public abstract Supplier getProvider();

    public abstract Context getContext();
}
