package ads;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.measurement.AnalyticsEventHandler;
import app.measurement.EventDatabase;
import app.measurement.MeasurementLogger;
import app.measurement.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * The result of one upload. On success (200 or 204, no error) the uploaded queue rows are deleted
 * and the next upload runs at once or is scheduled; otherwise the rows stay queued with their
 * retry count raised, the failure times are kept for the backoff, and the upload is rescheduled.
 */
public final class UploadCallback implements ResponseCallback {
    public final AnalyticsEventHandler handler;
    public final String appId;

    public UploadCallback(AnalyticsEventHandler handler, String appId) {
        this.handler = handler;
        this.appId = appId;
    }

    @Override
    public final void onResult(String url, int status, Throwable error, byte[] response, Map headers) {
        handler.getTaskExecutor().flush();
        handler.checkInitialized();
        // A missing body counts as empty, so the logged size is 0.
        if (response == null) {
            response = new byte[0];
        }
        // The rows sent by this upload; clearing the list lets the next upload start.
        List rowIds = handler.listeners;
        handler.listeners = null;
        try {
            long now = System.currentTimeMillis();
            EventDatabase database = handler.database;
            AnalyticsEventHandler.checkComponent(database);
            SQLiteDatabase db = database.getWritableDatabase();
            // Only 200 or 204 with no error is success; an error with either code still takes the
            // retry path.
            if ((status == 200 || status == 204) && error == null) {
                // Success stores its time in backoffTimer and resets secondaryTimer to 0, which
                // every failure sets to the failure time.
                handler.adIdProvider.backoffTimer.set(now);
                handler.adIdProvider.secondaryTimer.set(0L);
                handler.getLogger().verboseLogger.logWithExtras(status, response.length, "Successful upload. Got network response. code, size");
                // All deletes share one transaction. A failed delete is logged, not rethrown, the
                // transaction is still ended, and the upload still counts as successful below.
                database.beginTransaction();
                try {
                    for (Object rowId : rowIds) {
                        db.delete("queue", "rowid=?", new String[]{String.valueOf(rowId)});
                    }
                    database.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    handler.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Failed to delete a bundle in a queue table. appId");
                } finally {
                    database.endTransaction();
                }
                AnalyticsEventHandler.checkComponent(handler.eventDeliverer);
                // The next upload runs at once only while connected with rows still pending;
                // otherwise it is scheduled.
                if (handler.eventDeliverer.isConnected() && handler.hasPendingUploads()) {
                    handler.upload();
                } else {
                    handler.scheduleUpload();
                }
            } else {
                handler.getLogger().verboseLogger.logWithExtras(status, error, "Network upload failed. Will retry later. code, error");
                // Every failure keeps its time here for the backoff, whatever the status.
                handler.adIdProvider.secondaryTimer.set(now);
                // The server asks to wait (unavailable, too many requests): keep its time for the
                // retry delay.
                if (status == 503 || status == 429) {
                    handler.adIdProvider.lastTimer.set(now);
                }
                for (Object rowId : rowIds) {
                    // ifnull makes a row whose retry_count is null start at 1.
                    db.execSQL("update queue set retry_count = ifnull(retry_count, 0) + 1 where rowid = ?", new Object[]{rowId});
                }
                handler.scheduleUpload();
            }
        } finally {
            // Runs on both paths, even when a database call throws, so a later upload can be
            // requested.
            handler.uploadRequested = false;
            handler.stopServices();
        }
    }
}
