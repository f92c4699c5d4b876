/*
 * Stand-in for the flag provider of the phone's services app (a ContentProvider of another app).
 * It answers every query with the key/value rows of flags.properties beside this file; the start
 * command and the tests register it under the address the measurement flags are read from.
 */
package flags;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

public class FlagProvider extends ContentProvider {
    private final Properties rows = new Properties();

    @Override
    public boolean onCreate() {
        try (InputStream in = FlagProvider.class.getResourceAsStream("flags.properties")) {
            rows.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        for (String key : new TreeSet<>(rows.stringPropertyNames())) {
            cursor.addRow(new Object[] {key, rows.getProperty(key)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
