package app.measurement2;

import android.content.Context;

import javax.annotation.Nullable;

public abstract class ProviderHolder {
    @Nullable
    public abstract Provider getProvider();

    public abstract Context getContext();
}
