package app.measurement2;

import android.net.Uri;

public final class FlagFactory {
    public final Uri uri;
    public final boolean enabled;

    public FlagFactory(Uri uri, boolean z, boolean z2) {
        this.uri = uri;
        this.enabled = z;
    }

    public final StringFlagBuilder createStringFlag(String str, String str2) {
        return new StringFlagBuilder(this, str, str2);
    }

    public final BooleanFlagBuilder createBooleanFlag(String str, boolean z) {
        return new BooleanFlagBuilder(this, str, Boolean.valueOf(z));
    }

    public final LongFlagBuilder createLongFlag(String str, long j) {
        return new LongFlagBuilder(this, str, Long.valueOf(j));
    }
}
