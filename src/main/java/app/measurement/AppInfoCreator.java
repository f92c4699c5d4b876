package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AppInfoCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int size = SafeParcelReader.validateObjectHeader(parcel);
      boolean flag9 = true;
      boolean flag10 = false;
      int number15 = 0;
      boolean flag16 = true;
      boolean flag18 = false;
      String string25 = "";
      String string26 = "";
      long long6 = 0L;
      long long7 = 0L;
      long long13 = 0L;
      long long14 = 0L;
      long long22 = 0L;
      String string2 = null;
      String string3 = null;
      String string4 = null;
      String string5 = null;
      String string8 = null;
      String string12 = null;
      String string19 = null;
      Boolean optionalFlag21 = null;
      ArrayList<String> stringList23 = null;
      String string24 = null;
      String string27 = null;
      long long11 = -2147483648L;

      while (parcel.dataPosition() < size) {
         int header = parcel.readInt();
         switch ((char) header) {
            case '\u0002':
               string2 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u0003':
               string3 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u0004':
               string4 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u0005':
               string5 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u0006':
               long6 = SafeParcelReader.readLong(parcel, header);
               break;
            case '\u0007':
               long7 = SafeParcelReader.readLong(parcel, header);
               break;
            case '\b':
               string8 = SafeParcelReader.createString(parcel, header);
               break;
            case '\t':
               flag9 = SafeParcelReader.readBoolean(parcel, header);
               break;
            case '\n':
               flag10 = SafeParcelReader.readBoolean(parcel, header);
               break;
            case '\u000b':
               long11 = SafeParcelReader.readLong(parcel, header);
               break;
            case '\f':
               string12 = SafeParcelReader.createString(parcel, header);
               break;
            case '\r':
               long13 = SafeParcelReader.readLong(parcel, header);
               break;
            case '\u000e':
               long14 = SafeParcelReader.readLong(parcel, header);
               break;
            case '\u000f':
               number15 = SafeParcelReader.readInt(parcel, header);
               break;
            case '\u0010':
               flag16 = SafeParcelReader.readBoolean(parcel, header);
               break;
            case '\u0011':
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
               break;
            case '\u0012':
               flag18 = SafeParcelReader.readBoolean(parcel, header);
               break;
            case '\u0013':
               string19 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u0015':
               optionalFlag21 = SafeParcelReader.readBooleanObject(parcel, header);
               break;
            case '\u0016':
               long22 = SafeParcelReader.readLong(parcel, header);
               break;
            case '\u0017':
               stringList23 = SafeParcelReader.createStringList(parcel, header);
               break;
            case '\u0018':
               string24 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u0019':
               string25 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u001a':
               string26 = SafeParcelReader.createString(parcel, header);
               break;
            case '\u001b':
               string27 = SafeParcelReader.createString(parcel, header);
               break;
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, size);
      return new AppRegistration(
         string2,
         string3,
         string4,
         string5,
         long6,
         long7,
         string8,
         flag9,
         flag10,
         long11,
         string12,
         long13,
         long14,
         number15,
         flag16,
         flag18,
         string19,
         optionalFlag21,
         long22,
         stringList23,
         string24,
         string25,
         string26,
         string27
      );
   }

   @Override
   public final Object[] newArray(int size) {
      return new AppRegistration[size];
   }
}
