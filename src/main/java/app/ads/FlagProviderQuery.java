package app.ads;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import app.measurement2.ContentProviderFlagMap;

/**
 * Kind 6: the rows of a flag provider, read from source (a ContentProviderFlagMap) as a map from
 * each row's key to its value; empty when the provider answers nothing.
 */
public final class FlagProviderQuery {
    public final int kind;
    public final Object source;

    public FlagProviderQuery(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public final Object get() {
        ContentProviderFlagMap flags = (ContentProviderFlagMap) source;
        Map map = new HashMap();
        Cursor cursor = flags.resolver.query(flags.uri, ContentProviderFlagMap.COLUMNS, null, null, null);
        // A null cursor gives an empty, modifiable map rather than an error.
        if (cursor == null) {
            return map;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the key and column 1 the value; a repeated key keeps the last row's
                // value.
                map.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return map;
    }
}
