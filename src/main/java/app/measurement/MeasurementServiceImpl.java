/*
 * Implements the measurement service's binder calls. Each call checks its arguments and the
 * caller's package, directly through checkAppAccess or via validateRegistration, then wraps the
 * work in a task. Calls with no result go to the worker through schedule. Calls that return a
 * value submit a Callable and block in await until it finishes. Most requests reach
 * ServiceRequestTask as an integer code with a payload and either a registration or a package
 * name. A failure in an awaited task is logged with the app id and becomes a null result.
 */
package app.measurement;

import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The measurement service's binder object: every call runs on the measurement worker against the
 * one AnalyticsEventHandler; calls that answer wait for their task.
 */
public final class MeasurementServiceImpl extends MeasurementServiceStub {
    public final AnalyticsEventHandler handler;
    public final MeasurementCore core;

    public MeasurementServiceImpl(AnalyticsEventHandler handler) {
        Preconditions.checkNotNull(handler);
        this.handler = handler;
        this.core = handler.appContext;
    }

    /** Only the app itself (or a process of the same uid) may act for its package. */
    public final void checkAppAccess(String packageName, boolean checkUid) {
        // An empty or null package name is rejected before any uid check, even when checkUid is
        // false.
        if (TextUtils.isEmpty(packageName)) {
            throw new SecurityException("Measurement Service called without app package");
        }
        if (!checkUid) {
            return;
        }
        // The binder caller's uid. A call from this process's own uid is accepted without a
        // package lookup.
        int uid = Binder.getCallingUid();
        if (uid == Process.myUid()) {
            return;
        }
        // Otherwise the package manager must list the requested package for the caller's uid. For
        // example, a caller whose uid owns packages a and b and asks for c gets the
        // SecurityException, as does a uid for which the lookup returns null.
        String[] packages = core.appContext.getPackageManager().getPackagesForUid(uid);
        if (packages != null) {
            for (String name : packages) {
                if (packageName.equals(name)) {
                    return;
                }
            }
        }
        throw new SecurityException(String.format("Unknown calling package name '%s'.", packageName));
    }

    public final void validateRegistration(AppRegistration registration) {
        Preconditions.checkNotNull(registration);
        Preconditions.checkNotEmpty(registration.appId);
        // checkUid is false, so this checks only that the app id is non-empty, not who is calling.
        checkAppAccess(registration.appId, false);
    }

    /**
     * The binder call returns as soon as the task is queued on the worker.
     */
    public final void schedule(Runnable task) {
        Preconditions.checkNotNull(task);
        core.getTaskExecutor().postToWorker(task);
    }

    private Object await(java.util.concurrent.Callable task, String what, String appId) {
        try {
            // Blocks the binder thread until the worker has run the task. There is no timeout
            // here.
            return core.getTaskExecutor().submit(task).get();
        } catch (InterruptedException | ExecutionException e) {
            core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, what);
            return null;
        }
    }

    @Override
    public final void logEvent(Invocation event, AppRegistration registration) {
        Preconditions.checkNotNull(event);
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, event, registration, 1));
    }

    @Override
    public final void setUserProperty(ConsentState property, AppRegistration registration) {
        Preconditions.checkNotNull(property);
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, property, registration, 2));
    }

    @Override
    public final void endSession(AppRegistration registration) {
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, null, registration, 4));
    }

    @Override
    public final void startSession(AppRegistration registration) {
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, null, registration, 4));
    }

    @Override
    public final void clearData(AppRegistration registration) {
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, null, registration, 6));
    }

    @Override
    public final void setConditionalProperty(ConditionalPropertyParcel property, AppRegistration registration) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(property.value);
        validateRegistration(registration);
        // The parcel is copied and its appId is replaced with the registration's, so the scheduled
        // property carries the validated app id whatever the caller put in the parcel.
        ConditionalPropertyParcel copy = new ConditionalPropertyParcel(property);
        copy.appId = registration.appId;
        schedule(new ConditionalPropertyUpdateTask(this, copy, registration));
    }

    @Override
    public final void logBundle(Bundle bundle, AppRegistration registration) {
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, bundle, registration, 19));
    }

    @Override
    public final void recordEvent(long screenId, String screenName, String screenClass, String packageName) {
        // The screen's name, class and id travel as a ScreenRecord together with the given package
        // name instead of a registration.
        schedule(new ServiceRequestTask(this, new ScreenRecord(screenName, screenClass, screenId), packageName, 10));
    }

    @Override
    public final void fetchConfig(AppRegistration registration) {
        validateRegistration(registration);
        schedule(new ServiceRequestTask(this, null, registration, 20));
    }

    @Override
    public final byte[] exportData(Invocation event, String appId) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotNull(event);
        // With no registration involved, checkUid is true: the calling uid must own appId unless
        // the call comes from this process.
        checkAppAccess(appId, true);
        return (byte[]) await(new ServiceRequestTask(this, event, appId, 9), "Failed to export event. appId", appId);
    }

    @Override
    public final String getAppInstanceId(AppRegistration registration) {
        validateRegistration(registration);
        return (String) await(new AppInstanceIdCallable(handler, registration), "Failed to get app instance id. appId",
            registration.appId);
    }

    /** The app's user properties with the given origin (any when null) and name prefix, as parcels. */
    private List userProperties(String appId, String origin, String prefix, boolean includeInternal) {
        // A null from await, meaning a failed query, is passed on as null rather than as an empty
        // list.
        List records = (List) await(new UserPropertiesLoader(this, appId), "Failed to query user properties. appId", appId);
        if (records == null) {
            return null;
        }
        ArrayList result = new ArrayList(records.size());
        for (EventRecord record : (List<EventRecord>) records) {
            // A record is kept only if all three tests pass: internal keys are dropped unless
            // includeInternal is set, a null origin matches any record's name, and an empty or
            // null prefix matches every key. For example, with prefix "x" and includeInternal
            // false, a record keyed "xy" is kept when its key is not internal and its name equals
            // origin.
            if ((includeInternal || !EventSender.isInternalEventName(record.key))
                    && (origin == null || origin.equals(record.name))
                    && (TextUtils.isEmpty(prefix) || record.key.startsWith(prefix))) {
                result.add(new ConsentState(record));
            }
        }
        return result;
    }

    @Override
    public final List queryUserProperties(String origin, String prefix, boolean includeInternal, AppRegistration registration) {
        validateRegistration(registration);
        return userProperties(registration.appId, origin, prefix, includeInternal);
    }

    @Override
    public final List getUserProperties(String origin, String appId, String prefix, boolean includeInternal) {
        // The variants that take an appId check the calling uid. The variants that take a
        // registration check only the registration.
        checkAppAccess(appId, true);
        return userProperties(appId, origin, prefix, includeInternal);
    }

    @Override
    public final List queryConditionalProperties(String origin, String prefix, AppRegistration registration) {
        validateRegistration(registration);
        // The query runs as a DeferredQuery through await, so a failure also yields null here.
        return (List) await(new DeferredQuery(new DeferredOwner(handler), registration.appId, origin, prefix),
            "Failed to get conditional user properties. appId", registration.appId);
    }

    @Override
    public final List getConditionalProperties(String origin, String appId, String prefix) {
        checkAppAccess(appId, true);
        return (List) await(new DeferredQuery(new DeferredOwner(handler), appId, origin, prefix),
            "Failed to get conditional user properties. appId", appId);
    }
}
