/*
 * Client side of the measurement service binder. Each method writes its arguments into a parcel
 * from obtainParcel in a fixed order and sends it with a transaction code that a matching case in
 * MeasurementServiceStub reads. Calls with a result use transact, read the reply and recycle it;
 * one-way calls use transactNoResult. The argument order and the codes must stay in step with the
 * stub's reads, or the stub will read values into the wrong places.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.measurement2.BinderProxy;
import app.measurement2.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BinderProxy implements MeasurementService {
   public MeasurementServiceProxy(IBinder binder) {
      // This interface descriptor must equal the one that MeasurementServiceStub passes to its
      // superclass.
      super(binder, "com.google.android.gms.measurement.internal.IMeasurementService");
   }

   @Override
   public final byte[] exportData(Invocation event, String appId) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, event);
      parcel.writeString(appId);
      // Code 9 is handled by stub case 9, which writes the no-exception marker and then the byte
      // array read here.
      Parcel reply = this.transact(parcel, 9);
      byte[] result = reply.createByteArray();
      // The reply is recycled only after the result has been copied out of it.
      reply.recycle();
      return result;
   }

   @Override
   public final void logEvent(Invocation event, AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, event);
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 1: stub case 1 reads the Invocation first, then the registration, and calls logEvent.
      this.transactNoResult(parcel, 1);
   }

   @Override
   public final void recordEvent(long screenId, String screenName, String screenClass, String packageName) {
      Parcel parcel = this.obtainParcel();
      parcel.writeLong(screenId);
      parcel.writeString(screenName);
      parcel.writeString(screenClass);
      parcel.writeString(packageName);
      // The long goes screenName, then the three strings, matching the read order in the stub's case
      // 10.
      this.transactNoResult(parcel, 10);
   }

   @Override
   public final void endSession(AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 4: the stub reads a single registration and calls endSession.
      this.transactNoResult(parcel, 4);
   }

   @Override
   public final void setUserProperty(ConsentState property, AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, property);
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 2: stub case 2 reads the ConsentState first, then the registration.
      this.transactNoResult(parcel, 2);
   }

   @Override
   public final void startSession(AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 18 is read by the stub's startSession case.
      this.transactNoResult(parcel, 18);
   }

   @Override
   public final void logBundle(Bundle bundle, AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, bundle);
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 19: the Bundle is written before the registration to match stub case 19.
      this.transactNoResult(parcel, 19);
   }

   @Override
   public final void clearData(AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 6 routes to clearData.
      this.transactNoResult(parcel, 6);
   }

   @Override
   public final void fetchConfig(AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 20 routes to fetchConfig.
      this.transactNoResult(parcel, 20);
   }

   @Override
   public final void setConditionalProperty(ConditionalPropertyParcel property, AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, property);
      ParcelHelper.writeParcelable(parcel, registration);
      // Code 12: the conditional property is written before the registration.
      this.transactNoResult(parcel, 12);
   }

   @Override
   public final List getUserProperties(String origin, String appId, String prefix, boolean includeInternal) {
      Parcel parcel = this.obtainParcel();
      // The origin argument is not sent; a null string takes its place.
      parcel.writeString(null);
      parcel.writeString(appId);
      parcel.writeString(prefix);
      // The includeInternal travels as an int, 1 or 0; the stub treats any nonzero value as true.
      parcel.writeInt(includeInternal ? 1 : 0);
      Parcel reply = this.transact(parcel, 15);
      // The reply holds a typed list of ConsentState. If the stub writes a null list, it comes
      // back here as null, not as an empty list.
      ArrayList result = reply.createTypedArrayList(ConsentState.CREATOR);
      reply.recycle();
      return result;
   }

   @Override
   public final List queryUserProperties(
      String origin, String prefix, boolean includeInternal, AppRegistration registration
   ) {
      Parcel parcel = this.obtainParcel();
      parcel.writeString(origin);
      parcel.writeString(prefix);
      parcel.writeInt(includeInternal ? 1 : 0);
      // The registration goes after the includeInternal here, unlike the other calls where it comes origin or
      // last among strings; the stub's case 14 reads it in this same order.
      ParcelHelper.writeParcelable(parcel, registration);
      Parcel reply = this.transact(parcel, 14);
      // Decodes the list the same way as getUserProperties, for code 14.
      ArrayList result = reply.createTypedArrayList(ConsentState.CREATOR);
      reply.recycle();
      return result;
   }

   @Override
   public final List queryConditionalProperties(String origin, String prefix, AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      parcel.writeString(origin);
      parcel.writeString(prefix);
      ParcelHelper.writeParcelable(parcel, registration);
      Parcel reply = this.transact(parcel, 16);
      // Code 16 returns ConditionalPropertyParcel entries rather than ConsentState entries.
      ArrayList result = reply.createTypedArrayList(ConditionalPropertyParcel.CREATOR);
      reply.recycle();
      return result;
   }

   @Override
   public final List getConditionalProperties(String origin, String appId, String prefix) {
      Parcel parcel = this.obtainParcel();
      // The origin argument is not sent; a null string takes its place.
      parcel.writeString(null);
      parcel.writeString(appId);
      parcel.writeString(prefix);
      // Code 17 reads back the same conditional-property list type as code 16.
      Parcel reply = this.transact(parcel, 17);
      ArrayList result = reply.createTypedArrayList(ConditionalPropertyParcel.CREATOR);
      reply.recycle();
      return result;
   }

   @Override
   public final String getAppInstanceId(AppRegistration registration) {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, registration);
      Parcel reply = this.transact(parcel, 11);
      // Code 11: the stub writes the id as a single string, which is read back here.
      String result = reply.readString();
      reply.recycle();
      return result;
   }
}
