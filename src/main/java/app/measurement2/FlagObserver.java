package app.measurement2;

import android.database.ContentObserver;

/**
 * Drops the loaded rows and the values read from them when the flag provider reports a change.
 */
public final class FlagObserver extends ContentObserver {
    public final ContentProviderFlagMap map;

    public FlagObserver(ContentProviderFlagMap map) {
        super(null);
        this.map = map;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Rows are dropped before the cached values are reset, so a value read after the reset
        // comes from freshly loaded rows.
        synchronized (map.lock) {
            map.flagMap = null;
        }
        FlagOverrides.reset();
        if (map.onChange != null) {
            map.onChange.run();
        }
    }
}
