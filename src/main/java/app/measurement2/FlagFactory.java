/*
 * Shared source for typed flag builders: every create method hands its builder this factory along
 * with the flag name and default, so flags made here share its uri and enabled setting; boolean
 * and long defaults are boxed first.
 */
package app.measurement2;

import android.net.Uri;

public final class FlagFactory {
    public final Uri uri;
    public final boolean enabled;

    public FlagFactory(Uri uri, boolean enabled, boolean unusedOption) {
        this.uri = uri;
        this.enabled = enabled;
    }

    public final StringFlagBuilder createStringFlag(String name, String defaultValue) {
        return new StringFlagBuilder(this, name, defaultValue);
    }

    public final BooleanFlagBuilder createBooleanFlag(String name, boolean defaultValue) {
        return new BooleanFlagBuilder(this, name, Boolean.valueOf(defaultValue));
    }

    public final LongFlagBuilder createLongFlag(String name, long defaultValue) {
        return new LongFlagBuilder(this, name, Long.valueOf(defaultValue));
    }
}
