/*
 * Server side of the measurement service binder. handleTransaction turns each transaction code
 * into typed reads from the incoming parcel, calls checkEnd, and then calls the matching
 * MeasurementService method. One-way codes break out to a shared no-exception reply, while codes
 * with results write the marker plus their value themselves and return true. Codes 5, 7 and 13 do
 * their own work instead of calling an interface method: they cast this to MeasurementServiceImpl
 * and schedule or run tasks on it.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.Preconditions;

import app.ads.ConditionalPropertyTask;
import app.measurement2.InterfaceStub;
import app.measurement2.ParcelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class MeasurementServiceStub extends InterfaceStub implements MeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * Returns false for codes that have no case, such as 3 and 8, and true once the reply has been
     * written.
     */
    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        // Shared by cases 7, 14 and 15. Any nonzero int in the parcel sets it, so 2, for example,
        // also reads as true.
        boolean includeInternal = false;
        switch (code) {
            case 1: {
                Invocation event = (Invocation) ParcelHelper.readParcelable(data, Invocation.CREATOR);
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                logEvent(event, appRegistration);
                break;
            }
            case 2: {
                ConsentState consentState = (ConsentState) ParcelHelper.readParcelable(data, ConsentState.CREATOR);
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                setUserProperty(consentState, appRegistration);
                break;
            }
            case 4: {
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                endSession(appRegistration);
                break;
            }
            case 5: {
                Invocation event = (Invocation) ParcelHelper.readParcelable(data, Invocation.CREATOR);
                String packageName = data.readString();
                // The second string is read only to move past it in the parcel; its value is
                // dropped.
                data.readString();
                ParcelHelper.checkEnd(data);
                // This cast requires the stub to be a MeasurementServiceImpl, and cases 7 and 13
                // do the same.
                MeasurementServiceImpl serviceImpl = (MeasurementServiceImpl) this;
                Preconditions.checkNotNull(event);
                // A null event or a null or empty package name fails here, before the access check
                // and before anything is scheduled.
                Preconditions.checkNotEmpty(packageName);
                serviceImpl.checkAppAccess(packageName, true);
                // The reply is written after schedule returns, and no result of the task goes back
                // to the caller.
                serviceImpl.schedule(new ServiceRequestTask(serviceImpl, event, packageName, 0));
                break;
            }
            case 6: {
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                clearData(appRegistration);
                break;
            }
            case 7: {
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                if (data.readInt() != 0) {
                    includeInternal = true;
                }
                ParcelHelper.checkEnd(data);
                MeasurementServiceImpl serviceImpl = (MeasurementServiceImpl) this;
                // validateRegistration runs before the app id is read, and that id must not be
                // null.
                serviceImpl.validateRegistration(appRegistration);
                String appId = appRegistration.appId;
                Preconditions.checkNotNull(appId);
                // The load runs on the core's task executor, and task.get blocks the calling
                // thread until it finishes.
                FutureTask task = serviceImpl.core.getTaskExecutor().submit(new UserPropertiesLoader(serviceImpl, appId));
                ArrayList userProperties;
                try {
                    List records = (List) task.get();
                    // The list is sized for every record, although internal ones may be filtered
                    // out.
                    userProperties = new ArrayList<>(records.size());
                    for (EventRecord record : (List<EventRecord>) records) {
                        // Internal properties are only returned when the flag is set.
                        if (!includeInternal && EventSender.isInternalEventName(record.key)) {
                            continue;
                        }
                        // Each kept record is wrapped in a ConsentState for the reply. For
                        // example, with includeInternal false and three records, one of which has
                        // an internal name, two entries are sent.
                        userProperties.add(new ConsentState(record));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // If the load is interrupted or fails, the error is logged with the app id and
                    // a null list is sent back, which the reader receives as null rather than as
                    // an empty list.
                    serviceImpl.core.getLogger().infoLogger.logWithExtras(MeasurementLogger.wrapValue(appRegistration.appId), e, "Failed to get user properties. appId");
                    userProperties = null;
                }
                reply.writeNoException();
                // This case writes its own reply and returns, skipping the shared no-exception
                // write at the end.
                reply.writeTypedList(userProperties);
                return true;
            }
            case 9: {
                Invocation event = (Invocation) ParcelHelper.readParcelable(data, Invocation.CREATOR);
                String exportAppId = data.readString();
                ParcelHelper.checkEnd(data);
                // Code 9 passes the app id string on as read, with no checks here.
                byte[] exportData = exportData(event, exportAppId);
                reply.writeNoException();
                reply.writeByteArray(exportData);
                return true;
            }
            case 10: {
                // These reads mirror the proxy's recordEvent writes: one long, then three strings.
                long screenId = data.readLong();
                String screenName = data.readString();
                String screenClass = data.readString();
                String screenPackage = data.readString();
                ParcelHelper.checkEnd(data);
                recordEvent(screenId, screenName, screenClass, screenPackage);
                break;
            }
            case 11: {
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                String appInstanceId = getAppInstanceId(appRegistration);
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            }
            case 12: {
                ConditionalPropertyParcel conditionalPropertyParcel = (ConditionalPropertyParcel) ParcelHelper.readParcelable(data, ConditionalPropertyParcel.CREATOR);
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                setConditionalProperty(conditionalPropertyParcel, appRegistration);
                break;
            }
            case 13: {
                ConditionalPropertyParcel conditionalPropertyParcel = (ConditionalPropertyParcel) ParcelHelper.readParcelable(data, ConditionalPropertyParcel.CREATOR);
                ParcelHelper.checkEnd(data);
                MeasurementServiceImpl serviceImpl = (MeasurementServiceImpl) this;
                // The parcel, its value and a non-empty appId are all required before the access
                // check runs.
                Preconditions.checkNotNull(conditionalPropertyParcel);
                Preconditions.checkNotNull(conditionalPropertyParcel.value);
                Preconditions.checkNotEmpty(conditionalPropertyParcel.appId);
                serviceImpl.checkAppAccess(conditionalPropertyParcel.appId, true);
                // A copy of the incoming parcel is scheduled, not the parcel itself.
                ConditionalPropertyParcel propertyCopy = new ConditionalPropertyParcel(conditionalPropertyParcel);
                serviceImpl.schedule(new ConditionalPropertyTask(serviceImpl, propertyCopy, 3));
                break;
            }
            case 14: {
                // The order here is origin, prefix, flag, then registration, matching
                // queryUserProperties in the proxy.
                String origin = data.readString();
                String prefix = data.readString();
                if (data.readInt() != 0) {
                    includeInternal = true;
                }
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                List queryUserProperties = queryUserProperties(origin, prefix, includeInternal, appRegistration);
                reply.writeNoException();
                reply.writeTypedList(queryUserProperties);
                return true;
            }
            case 15: {
                // Code 15 carries origin, app id and prefix as plain strings with no registration,
                // and the proxy sends origin as null.
                String origin = data.readString();
                String appId = data.readString();
                String prefix = data.readString();
                if (data.readInt() != 0) {
                    includeInternal = true;
                }
                ParcelHelper.checkEnd(data);
                List userProperties = getUserProperties(origin, appId, prefix, includeInternal);
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                return true;
            }
            case 16: {
                // Codes 16 and 17 are the conditional-property counterparts of 14 and 15: code 16
                // takes a registration and code 17 takes an app id.
                String origin = data.readString();
                String prefix = data.readString();
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                List queryConditionalProperties = queryConditionalProperties(origin, prefix, appRegistration);
                reply.writeNoException();
                reply.writeTypedList(queryConditionalProperties);
                return true;
            }
            case 17: {
                String origin = data.readString();
                String appId = data.readString();
                String prefix = data.readString();
                ParcelHelper.checkEnd(data);
                List conditionalProperties = getConditionalProperties(origin, appId, prefix);
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                return true;
            }
            case 18: {
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                startSession(appRegistration);
                break;
            }
            case 19: {
                // The Bundle is read first and the registration second, as the proxy's logBundle
                // writes them.
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                logBundle(bundle, appRegistration);
                break;
            }
            case 20: {
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                fetchConfig(appRegistration);
                break;
            }
            // Unknown codes write nothing to the reply.
            default:
                return false;
        }
        // Reached only by cases that break out of the switch, so one-way calls get just the
        // no-exception marker.
        reply.writeNoException();
        return true;
    }
}
