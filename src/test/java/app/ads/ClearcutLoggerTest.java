/*
 * Checks when ClearcutLogger hands its payload and event count to the client. That happens only
 * for an enabled session, through the session's executor only when the asyncClearcutLogging flag
 * is on, and a failing client is logged under the "Ads" tag instead of sending anything.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;
import com.google.android.gms.ads.internal.client.zzba;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClearcutLoggerTest {
    private final byte[] payload = {1, 2, 3};
    private final ClearcutClient client = new ClearcutClient();
    /**
     * The session's executor only collects runnables here, so async work stays pending until a
     * test runs it itself.
     */
    private final List<Runnable> queued = new ArrayList<>();

    private ClearcutLogger logger(boolean enabled) {
        // Each call builds a new logger over the same client, so sends accumulate in client.sent
        // across calls within a test.
        ClearcutLogger logger = new ClearcutLogger(new ClearcutSession(client, queued::add, enabled), payload);
        logger.eventCount = 4;
        return logger;
    }

    @After
    public void resetFlag() {
        // The flag sits in the shared map from zzba.zzc(), so it is removed after each test to
        // keep later tests on the synchronous path.
        zzba.zzc().values.remove(AdFlags.asyncClearcutLogging);
    }

    @Test
    public void flushSendsOnlyWhenTheSessionIsEnabled() {
        logger(false).flush();
        assertTrue(client.sent.isEmpty());
        logger(true).flush();
        // The disabled logger sent nothing, so the enabled one's record is at index 0, holding the
        // payload, 0 and the event count of 4 set in logger().
        assertArrayEquals(new Object[]{payload, 0, 4}, client.sent.get(0));
    }

    @Test
    public void flushAsyncUsesTheExecutorOnlyWhenTheFlagIsOn() {
        logger(true).flushAsync();
        assertEquals(1, client.sent.size());
        assertTrue(queued.isEmpty());

        zzba.zzc().values.put(AdFlags.asyncClearcutLogging, true);
        logger(true).flushAsync();
        // With the flag on, nothing is sent until the queued runnable runs, which takes the count
        // from one to two.
        assertEquals(1, client.sent.size());
        queued.get(0).run();
        assertEquals(2, client.sent.size());
    }

    @Test
    public void clientFailureIsLogged() {
        client.failNext = true;
        logger(true).flush();
        assertTrue(client.sent.isEmpty());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("Clearcut log failed", item.msg);
        assertTrue(item.throwable instanceof RemoteException);
    }
}
