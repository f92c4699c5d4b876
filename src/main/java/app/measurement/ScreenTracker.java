/*
 * Tracks the current screen for activities and logs screen-view events. setCurrentScreen moves the
 * old currentScreen into previousScreen on the calling thread. It then posts a DelayedUploadTask
 * to the worker with the new screen, the prior screen and the time. screenByActivity caches one
 * ScreenRecord per Activity, either restored from saved state or created on first lookup.
 * logScreenView builds and logs the event, flushes engagement time when asked, updates
 * lastLoggedScreen and lastAppScreen, and hands the screen to the connection manager.
 */
package app.measurement;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

import app.ads.ServiceCallTask;
import java.util.Objects;
import common.Preconditions;

public final class ScreenTracker extends InitializableComponent {
    public final Object lock = new Object();
    /**
     * The screen that the latest setCurrentScreen call replaced.
     */
    public volatile ScreenRecord previousScreen;
    public boolean firstLaunch;
    /**
     * When this is non-null, getScreenForActivity returns it in place of the per-activity record.
     */
    public volatile ScreenRecord overrideScreen;
    /**
     * The last screen passed to logScreenView. lastAppScreen is the last such screen with fromApp
     * set.
     */
    public ScreenRecord lastLoggedScreen;
    public volatile ScreenRecord currentScreen;
    public ScreenRecord lastAppScreen;
    public volatile boolean enabledFlag;
    public final ConcurrentHashMap screenByActivity = new ConcurrentHashMap();
    public Activity currentActivity;

    public ScreenTracker(MeasurementCore core) {
        super(core);
    }

    /**
     * The elapsed time is recorded before the timer flush. pendingFlush is cleared only when the
     * flush reports true and a screen was given.
     */
    public final void flushScreen(ScreenRecord previousScreen, boolean force, long now) {
        core.getCustomComponent().recordElapsedTime(core.clock.elapsedRealtime());
        boolean lastEnded = previousScreen != null && previousScreen.pendingFlush;
        EngagementTimer manager = core.getForegroundTracker().timer;
        if (manager.flush(now, lastEnded, force) && previousScreen != null) {
            previousScreen.pendingFlush = false;
        }
    }

    public final void setCurrentScreen(Activity activity, ScreenRecord proposedScreen, boolean internalCall) {
        // The prior screen for the task is currentScreen if it is set, otherwise the older
        // previousScreen.
        ScreenRecord previousScreen = this.currentScreen == null ? this.previousScreen : this.currentScreen;
        ScreenRecord screenToSet = proposedScreen;
        // A missing class name is filled from the activity's class. With a null activity it stays
        // null.
        if (proposedScreen.className == null) {
            String name = activity != null ? getSimpleScreenName(activity.getClass()) : null;
            screenToSet = new ScreenRecord(proposedScreen.name, name, proposedScreen.id, proposedScreen.fromApp, proposedScreen.timestamp);
        }
        // This must run before currentScreen is overwritten, or the old screen is lost.
        this.previousScreen = this.currentScreen;
        this.currentScreen = screenToSet;
        long now = core.clock.elapsedRealtime();
        // The time is read on the calling thread, so the task works with the moment of the change
        // and not the moment it runs.
        core.getTaskExecutor().postToWorker(new DelayedUploadTask(this, screenToSet, previousScreen, now, internalCall));
    }

    public final void cacheScreenBundle(Activity activity, Bundle savedInstanceState) {
        if (!core.configRegistry.isAutomaticScreenReportingEnabled()) {
            return;
        }
        if (savedInstanceState == null) {
            return;
        }
        Bundle bundle = savedInstanceState.getBundle("com.google.app_measurement.screen_service");
        if (bundle == null) {
            return;
        }
        // Bundle.getLong returns 0 when the saved bundle has no id.
        ScreenRecord screen = new ScreenRecord(bundle.getString("name"), bundle.getString("referrer_name"), bundle.getLong("id"));
        screenByActivity.put(activity, screen);
    }

    // Logs a "_vs" event when the screen changed, then records the new screen
    public final void logScreenView(ScreenRecord screenToLog, ScreenRecord previousScreen, long timePassed, boolean force, Bundle screenData) {
        checkInitialized();
        // A screen counts as the same only when a prior screen exists with an equal id, class name
        // and name. Objects.equals treats two nulls as equal.
        boolean sameScreen = (previousScreen != null)
                && (previousScreen.id == screenToLog.id)
                && Objects.equals(previousScreen.className, screenToLog.className)
                && Objects.equals(previousScreen.name, screenToLog.name);
        boolean differentScreen = !sameScreen;
        boolean flushPrevious = force && (lastLoggedScreen != null);
        if (differentScreen) {
            // The caller's bundle is copied, so adding parameters leaves it untouched.
            Bundle bundle = screenData != null ? new Bundle(screenData) : new Bundle();
            EventSender.putScreenParameters(screenToLog, bundle, true);
            if (previousScreen != null) {
                String name = previousScreen.name;
                if (name != null) {
                    bundle.putString("_pn", name);
                }
                String className = previousScreen.className;
                if (className != null) {
                    bundle.putString("_pc", className);
                }
                // _pi is always written for a prior screen. _pn and _pc are written only when they
                // are non-null.
                bundle.putLong("_pi", previousScreen.id);
            }
            if (flushPrevious) {
                EngagementTimer manager = core.getForegroundTracker().timer;
                // For example, a timePassed of 10000 and a lastTimestamp of 7000 add 3000.
                // lastTimestamp moves forward in every case, but a difference of zero or less is
                // not added.
                long previousScreenTime = timePassed - manager.lastTimestamp;
                manager.lastTimestamp = timePassed;
                if (previousScreenTime > 0) {
                    core.getEventSender().putElapsedTime(bundle, previousScreenTime);
                }
            }
            if (!core.configRegistry.isAutomaticScreenReportingEnabled()) {
                bundle.putLong("_mst", 1);
            }
            String screenOrigin = screenToLog.fromApp ? "app" : "auto";
            long eventTime = core.clock.currentTimeMillis();
            // An app-set screen with a non-zero timestamp keeps its own time for the event.
            if (screenToLog.fromApp && screenToLog.timestamp != 0) {
                eventTime = screenToLog.timestamp;
            }
            core.getHost().logEvent(eventTime, bundle, screenOrigin, "_vs");
        }
        // This runs even when no event was logged for the same screen, provided force is true and
        // a screen was logged before.
        if (flushPrevious) {
            flushScreen(lastLoggedScreen, true, timePassed);
        }
        // This is updated after the flush, so the flush above acts on the screen logged before
        // this one.
        lastLoggedScreen = screenToLog;
        if (screenToLog.fromApp) {
            lastAppScreen = screenToLog;
        }
        ConnectionManager connectionManager = core.getConnectionManager();
        connectionManager.checkInitialized();
        connectionManager.flush();
        connectionManager.execute(new ServiceCallTask(connectionManager, screenToLog, 5));
    }

    public final ScreenRecord getCurrentScreen(boolean returnLastAppScreen) {
        flush();
        checkInitialized();
        if (!returnLastAppScreen) {
            return lastLoggedScreen;
        }
        // When asked for it, the last app screen stands in if nothing has been logged.
        ScreenRecord result = lastLoggedScreen != null ? lastLoggedScreen : lastAppScreen;
        return result;
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /**
     * The first lookup for an activity creates and caches a record with a null name, the class's
     * short name and a fresh id. The cache is filled even when overrideScreen wins.
     */
    public final ScreenRecord getScreenForActivity(Activity activity) {
        Preconditions.checkNotNull(activity);
        ScreenRecord screen = (ScreenRecord) screenByActivity.get(activity);
        if (screen == null) {
            String name = getSimpleScreenName(activity.getClass());
            screen = new ScreenRecord(null, name, core.getEventSender().generateId());
            screenByActivity.put(activity, screen);
        }
        ScreenRecord result = overrideScreen != null ? overrideScreen : screen;
        return result;
    }

    // Last segment of the canonical class name, at most 100 characters
    public String getSimpleScreenName(Class clazz) {
        // Class.getCanonicalName returns null for anonymous and local classes, which then get
        // "Activity". For example, a.b.MainActivity gives MainActivity.
        String name = clazz.getCanonicalName();
        if (name == null) {
            return "Activity";
        }
        String[] parts = name.split("\\.");
        String simpleName = "";
        if (parts.length > 0) {
            simpleName = parts[parts.length - 1];
        }
        if (simpleName.length() > 100) {
            simpleName = simpleName.substring(0, 100);
        }
        return simpleName;
    }
}
