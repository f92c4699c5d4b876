package app.measurement;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

/** What the measurement service's handler is created with: the application's context. */
public final class HandlerSetup {
    public final Context context;

    public HandlerSetup(Context context) {
        Preconditions.checkNotNull(context);
        // Keeps the application context, not the one passed in, so an activity context is not
        // held.
        this.context = context.getApplicationContext();
    }
}
