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
    public final boolean handleTransaction(int i, Parcel parcel, Parcel parcel2) {
        boolean z = false;
        switch (i) {
            case 1:
                Invocation event = (Invocation) ParcelHelper.readParcelable(parcel, Invocation.CREATOR);
                AppRegistration appRegistration = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                // Reading past the end or leaving extra data is caught here before the handler
                // runs.
                ParcelHelper.checkEnd(parcel);
                logEvent(event, appRegistration);
                break;
            case 2:
                ConsentState consentState = (ConsentState) ParcelHelper.readParcelable(parcel, ConsentState.CREATOR);
                AppRegistration appRegistration2 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                setUserProperty(consentState, appRegistration2);
                break;
            case 4:
                AppRegistration appRegistration3 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                endSession(appRegistration3);
                break;
            case 5:
                Invocation event2 = (Invocation) ParcelHelper.readParcelable(parcel, Invocation.CREATOR);
                String readString = parcel.readString();
                // The second string is read only to keep the parcel position aligned; its value is
                // not used.
                parcel.readString();
                ParcelHelper.checkEnd(parcel);
                MeasurementServiceImpl serviceImpl = (MeasurementServiceImpl) this;
                Preconditions.checkNotNull(event2);
                Preconditions.checkNotEmpty(readString);
                // Access is checked on the calling app before anything is scheduled.
                serviceImpl.checkAppAccess(readString, true);
                serviceImpl.schedule(new ServiceRequestTask(serviceImpl, event2, readString, 0));
                break;
            case 6:
                AppRegistration appRegistration4 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                clearData(appRegistration4);
                break;
            case 7:
                AppRegistration appRegistration5 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                // Any nonzero int sets the flag.
                if (parcel.readInt() != 0) {
                    z = true;
                }
                ParcelHelper.checkEnd(parcel);
                MeasurementServiceImpl serviceImpl2 = (MeasurementServiceImpl) this;
                serviceImpl2.validateRegistration(appRegistration5);
                String appId = appRegistration5.appId;
                Preconditions.checkNotNull(appId);
                // This blocks the binder thread until the loader task on the executor finishes.
                FutureTask task = serviceImpl2.appContext.getTaskExecutor().submit(new UserPropertiesLoader(serviceImpl2, appId));
                ArrayList userProperties;
                try {
                    List records = (List) task.get();
                    userProperties = new ArrayList<>(records.size());
                    for (EventRecord record : (List<EventRecord>) records) {
                        // Internal properties are only returned when the flag is set.
                        if (!z && EventSender.isInternalEventName(record.key)) {
                            continue;
                        }
                        userProperties.add(new ConsentState(record));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    serviceImpl2.appContext.getDatabase().errorLogger.logWithExtras(Logger2.wrapValue(appRegistration5.appId), e, "Failed to get user properties. appId");
                    userProperties = null;
                }
                // The exception header must be written before the list, since the proxy reads it
                // first.
                parcel2.writeNoException();
                parcel2.writeTypedList(userProperties);
                return true;
            case 9:
                Invocation event3 = (Invocation) ParcelHelper.readParcelable(parcel, Invocation.CREATOR);
                String readString2 = parcel.readString();
                ParcelHelper.checkEnd(parcel);
                byte[] exportData = exportData(event3, readString2);
                parcel2.writeNoException();
                parcel2.writeByteArray(exportData);
                return true;
            case 10:
                long readLong = parcel.readLong();
                String readString3 = parcel.readString();
                String readString4 = parcel.readString();
                String readString5 = parcel.readString();
                ParcelHelper.checkEnd(parcel);
                recordEvent(readLong, readString3, readString4, readString5);
                break;
            case 11:
                AppRegistration appRegistration6 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                String appInstanceId = getAppInstanceId(appRegistration6);
                parcel2.writeNoException();
                parcel2.writeString(appInstanceId);
                return true;
            case 12:
                ConditionalPropertyParcel conditionalPropertyParcel = (ConditionalPropertyParcel) ParcelHelper.readParcelable(parcel, ConditionalPropertyParcel.CREATOR);
                AppRegistration appRegistration7 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                addListener(conditionalPropertyParcel, appRegistration7);
                break;
            case 13:
                ConditionalPropertyParcel conditionalPropertyParcel2 = (ConditionalPropertyParcel) ParcelHelper.readParcelable(parcel, ConditionalPropertyParcel.CREATOR);
                ParcelHelper.checkEnd(parcel);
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
                String readString6 = parcel.readString();
                String readString7 = parcel.readString();
                // The class loader is fetched but not used; the flag int follows immediately.
                ClassLoader classLoader = ParcelHelper.classLoader;
                if (parcel.readInt() != 0) {
                    z = true;
                }
                AppRegistration appRegistration8 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                List queryUserProperties = queryUserProperties(readString6, readString7, z, appRegistration8);
                parcel2.writeNoException();
                parcel2.writeTypedList(queryUserProperties);
                return true;
            case 15:
                String readString8 = parcel.readString();
                String readString9 = parcel.readString();
                String readString10 = parcel.readString();
                ClassLoader classLoader2 = ParcelHelper.classLoader;
                if (parcel.readInt() != 0) {
                    z = true;
                }
                ParcelHelper.checkEnd(parcel);
                List userProperties2 = getUserProperties(readString8, readString9, readString10, z);
                parcel2.writeNoException();
                parcel2.writeTypedList(userProperties2);
                return true;
            case 16:
                String readString11 = parcel.readString();
                String readString12 = parcel.readString();
                AppRegistration appRegistration9 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                List queryEvents = queryEvents(readString11, readString12, appRegistration9);
                parcel2.writeNoException();
                parcel2.writeTypedList(queryEvents);
                return true;
            case 17:
                String readString13 = parcel.readString();
                String readString14 = parcel.readString();
                String readString15 = parcel.readString();
                ParcelHelper.checkEnd(parcel);
                List conditionalProperties = getConditionalProperties(readString13, readString14, readString15);
                parcel2.writeNoException();
                parcel2.writeTypedList(conditionalProperties);
                return true;
            case 18:
                AppRegistration appRegistration10 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                startSession(appRegistration10);
                break;
            case 19:
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                AppRegistration appRegistration11 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                logBundle(bundle, appRegistration11);
                break;
            case 20:
                AppRegistration appRegistration12 = (AppRegistration) ParcelHelper.readParcelable(parcel, AppRegistration.CREATOR);
                ParcelHelper.checkEnd(parcel);
                fetchConfig(appRegistration12);
                break;
            // Returning false here skips the shared exception header below.
            default:
                return false;
        }
        // One-way cases fall through to here so every handled call still gets an empty success
        // reply.
        parcel2.writeNoException();
        return true;
    }
}
