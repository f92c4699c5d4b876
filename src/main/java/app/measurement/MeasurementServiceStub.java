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

/**
 * Server side of the binder interface; each case reads arguments in the same order the proxy
 * writes them and checks that nothing is left over before dispatching.
 */
public abstract class MeasurementServiceStub extends InterfaceStub implements MeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        boolean includeInternal = false;
        switch (code) {
            case 1:
                Invocation event = (Invocation) ParcelHelper.readParcelable(data, Invocation.CREATOR);
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                // Reading past the end or leaving extra data is caught here before the handler
                // runs.
                ParcelHelper.checkEnd(data);
                logEvent(event, appRegistration);
                break;
            case 2:
                ConsentState consentState = (ConsentState) ParcelHelper.readParcelable(data, ConsentState.CREATOR);
                AppRegistration appRegistration2 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                setUserProperty(consentState, appRegistration2);
                break;
            case 4:
                AppRegistration appRegistration3 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                endSession(appRegistration3);
                break;
            case 5:
                Invocation event2 = (Invocation) ParcelHelper.readParcelable(data, Invocation.CREATOR);
                String packageName = data.readString();
                // The second string is read only to keep the parcel position aligned; its value is
                // not used.
                data.readString();
                ParcelHelper.checkEnd(data);
                MeasurementServiceImpl serviceImpl = (MeasurementServiceImpl) this;
                Preconditions.checkNotNull(event2);
                Preconditions.checkNotEmpty(packageName);
                // Access is checked on the calling app before anything is scheduled.
                serviceImpl.checkAppAccess(packageName, true);
                serviceImpl.schedule(new ServiceRequestTask(serviceImpl, event2, packageName, 0));
                break;
            case 6:
                AppRegistration appRegistration4 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                clearData(appRegistration4);
                break;
            case 7:
                AppRegistration appRegistration5 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                // Any nonzero int sets the flag.
                if (data.readInt() != 0) {
                    includeInternal = true;
                }
                ParcelHelper.checkEnd(data);
                MeasurementServiceImpl serviceImpl2 = (MeasurementServiceImpl) this;
                serviceImpl2.validateRegistration(appRegistration5);
                String appId = appRegistration5.appId;
                Preconditions.checkNotNull(appId);
                // This blocks the binder thread until the loader task on the executor finishes.
                FutureTask task = serviceImpl2.core.getTaskExecutor().submit(new UserPropertiesLoader(serviceImpl2, appId));
                ArrayList userProperties;
                try {
                    List records = (List) task.get();
                    userProperties = new ArrayList<>(records.size());
                    for (EventRecord record : (List<EventRecord>) records) {
                        // Internal properties are only returned when the flag is set.
                        if (!includeInternal && EventSender.isInternalEventName(record.key)) {
                            continue;
                        }
                        userProperties.add(new ConsentState(record));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    serviceImpl2.core.getLogger().infoLogger.logWithExtras(MeasurementLogger.wrapValue(appRegistration5.appId), e, "Failed to get user properties. appId");
                    userProperties = null;
                }
                // The exception header must be written before the list, since the proxy reads it
                // first.
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                return true;
            case 9:
                Invocation event3 = (Invocation) ParcelHelper.readParcelable(data, Invocation.CREATOR);
                String exportAppId = data.readString();
                ParcelHelper.checkEnd(data);
                byte[] exportData = exportData(event3, exportAppId);
                reply.writeNoException();
                reply.writeByteArray(exportData);
                return true;
            case 10:
                long screenId = data.readLong();
                String screenName = data.readString();
                String screenClass = data.readString();
                String screenPackage = data.readString();
                ParcelHelper.checkEnd(data);
                recordEvent(screenId, screenName, screenClass, screenPackage);
                break;
            case 11:
                AppRegistration appRegistration6 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                String appInstanceId = getAppInstanceId(appRegistration6);
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                ConditionalPropertyParcel conditionalPropertyParcel = (ConditionalPropertyParcel) ParcelHelper.readParcelable(data, ConditionalPropertyParcel.CREATOR);
                AppRegistration appRegistration7 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                setConditionalProperty(conditionalPropertyParcel, appRegistration7);
                break;
            case 13:
                ConditionalPropertyParcel conditionalPropertyParcel2 = (ConditionalPropertyParcel) ParcelHelper.readParcelable(data, ConditionalPropertyParcel.CREATOR);
                ParcelHelper.checkEnd(data);
                MeasurementServiceImpl serviceImpl3 = (MeasurementServiceImpl) this;
                Preconditions.checkNotNull(conditionalPropertyParcel2);
                Preconditions.checkNotNull(conditionalPropertyParcel2.value);
                Preconditions.checkNotEmpty(conditionalPropertyParcel2.appId);
                serviceImpl3.checkAppAccess(conditionalPropertyParcel2.appId, true);
                // A copy of the incoming property is scheduled, not the parcel object itself.
                ConditionalPropertyParcel propertyCopy = new ConditionalPropertyParcel(conditionalPropertyParcel2);
                serviceImpl3.schedule(new ConditionalPropertyTask(serviceImpl3, propertyCopy, 3));
                break;
            case 14:
                String origin14 = data.readString();
                String prefix14 = data.readString();
                if (data.readInt() != 0) {
                    includeInternal = true;
                }
                AppRegistration appRegistration8 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                List queryUserProperties = queryUserProperties(origin14, prefix14, includeInternal, appRegistration8);
                reply.writeNoException();
                reply.writeTypedList(queryUserProperties);
                return true;
            case 15:
                String origin15 = data.readString();
                String appId15 = data.readString();
                String prefix15 = data.readString();
                if (data.readInt() != 0) {
                    includeInternal = true;
                }
                ParcelHelper.checkEnd(data);
                List userProperties2 = getUserProperties(origin15, appId15, prefix15, includeInternal);
                reply.writeNoException();
                reply.writeTypedList(userProperties2);
                return true;
            case 16:
                String origin16 = data.readString();
                String prefix16 = data.readString();
                AppRegistration appRegistration9 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                List queryConditionalProperties = queryConditionalProperties(origin16, prefix16, appRegistration9);
                reply.writeNoException();
                reply.writeTypedList(queryConditionalProperties);
                return true;
            case 17:
                String origin17 = data.readString();
                String appId17 = data.readString();
                String prefix17 = data.readString();
                ParcelHelper.checkEnd(data);
                List conditionalProperties = getConditionalProperties(origin17, appId17, prefix17);
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                return true;
            case 18:
                AppRegistration appRegistration10 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                startSession(appRegistration10);
                break;
            case 19:
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                AppRegistration appRegistration11 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                logBundle(bundle, appRegistration11);
                break;
            case 20:
                AppRegistration appRegistration12 = (AppRegistration) ParcelHelper.readParcelable(data, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(data);
                fetchConfig(appRegistration12);
                break;
            // Returning false here skips the shared exception header below.
            default:
                return false;
        }
        // One-way cases fall through to here so every handled call still gets an empty success
        // reply.
        reply.writeNoException();
        return true;
    }
}
