/*
 * Rebuilds an AppRegistration from a safe-parcel. Each field header's id picks which local
 * variable to fill, and fields missing from the parcel keep their defaults. Once the end of the
 * object is reached, the collected values go to the AppRegistration constructor. newArray supplies
 * typed arrays for Parcelable.Creator.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AppInfoCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // validateObjectHeader returns the end offset of this object in the parcel, and the loop
      // reads headers until dataPosition reaches it.
      int size = SafeParcelReader.validateObjectHeader(parcel);
      // These are the defaults for any field the parcel omits. collectionEnabled and
      // adIdCollectionEnabled start true, tag and sourceId start as empty strings, other numbers
      // start at zero and other references at null.
      boolean collectionEnabled = true;
      boolean resetDataPending = false;
      int appType = 0;
      boolean adIdCollectionEnabled = true;
      boolean deferredAnalytics = false;
      String tag = "";
      String sourceId = "";
      long gmpVersion = 0L;
      long devCertHash = 0L;
      long timestamp = 0L;
      long consentTimestamp = 0L;
      long version = 0L;
      String appId = null;
      String gmpAppId = null;
      String versionName = null;
      String appStore = null;
      String bundleLabel = null;
      String firebaseInstanceId = null;
      String secondaryAppId = null;
      Boolean adPersonalization = null;
      ArrayList<String> safelistedEvents = null;
      String consentSettings = null;
      String userIdentifier = null;
      // versionCode has its own default, Integer.MIN_VALUE widened to long, so a registration
      // without field 11 carries -2147483648 rather than 0.
      long versionCode = Integer.MIN_VALUE;

      while (parcel.dataPosition() < size) {
         // The header int carries the field id. Each reader below is given the header and consumes
         // that field's data, so the next readInt lands on the next header.
         int header = parcel.readInt();
         switch (SafeParcelReader.getFieldId(header)) {
            case 2:
               appId = SafeParcelReader.createString(parcel, header);
               break;
            case 3:
               gmpAppId = SafeParcelReader.createString(parcel, header);
               break;
            case 4:
               versionName = SafeParcelReader.createString(parcel, header);
               break;
            case 5:
               appStore = SafeParcelReader.createString(parcel, header);
               break;
            case 6:
               gmpVersion = SafeParcelReader.readLong(parcel, header);
               break;
            case 7:
               devCertHash = SafeParcelReader.readLong(parcel, header);
               break;
            case 8:
               bundleLabel = SafeParcelReader.createString(parcel, header);
               break;
            case 9:
               collectionEnabled = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 10:
               resetDataPending = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 11:
               versionCode = SafeParcelReader.readLong(parcel, header);
               break;
            case 12:
               firebaseInstanceId = SafeParcelReader.createString(parcel, header);
               break;
            case 13:
               timestamp = SafeParcelReader.readLong(parcel, header);
               break;
            case 14:
               consentTimestamp = SafeParcelReader.readLong(parcel, header);
               break;
            case 15:
               appType = SafeParcelReader.readInt(parcel, header);
               break;
            case 16:
               adIdCollectionEnabled = SafeParcelReader.readBoolean(parcel, header);
               break;
            // Field 17 shares the default branch, so it is skipped just like ids with no case,
            // such as 1 and 20. The order of the case labels does not matter because every branch
            // ends in break.
            case 17:
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
               break;
            case 18:
               deferredAnalytics = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 19:
               secondaryAppId = SafeParcelReader.createString(parcel, header);
               break;
            case 21:
               // Field 21 is read as a nullable Boolean, so when it is absent it stays null,
               // unlike the primitive flags.
               adPersonalization = SafeParcelReader.readBooleanObject(parcel, header);
               break;
            case 22:
               version = SafeParcelReader.readLong(parcel, header);
               break;
            case 23:
               safelistedEvents = SafeParcelReader.createStringList(parcel, header);
               break;
            case 24:
               consentSettings = SafeParcelReader.createString(parcel, header);
               break;
            case 25:
               tag = SafeParcelReader.createString(parcel, header);
               break;
            case 26:
               sourceId = SafeParcelReader.createString(parcel, header);
               break;
            case 27:
               userIdentifier = SafeParcelReader.createString(parcel, header);
               break;
         }
      }

      // Checks that reading finished exactly at the object's end offset.
      SafeParcelReader.ensureAtEnd(parcel, size);
      // Arguments follow the constructor's order, not field-id order: versionCode comes after
      // resetDataPending, and tag, sourceId and userIdentifier come last.
      return new AppRegistration(
         appId,
         gmpAppId,
         versionName,
         appStore,
         gmpVersion,
         devCertHash,
         bundleLabel,
         collectionEnabled,
         resetDataPending,
         versionCode,
         firebaseInstanceId,
         timestamp,
         consentTimestamp,
         appType,
         adIdCollectionEnabled,
         deferredAnalytics,
         secondaryAppId,
         adPersonalization,
         version,
         safelistedEvents,
         consentSettings,
         tag,
         sourceId,
         userIdentifier
      );
   }

   @Override
   public final Object[] newArray(int size) {
      // Only the array is allocated, and its slots start null.
      return new AppRegistration[size];
   }
}
