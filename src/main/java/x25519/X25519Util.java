/*
 * Parses SEI messages out of NAL unit payloads, computes X25519 scalar multiplication, and offers
 * integer progression helpers and logging callbacks that forward to q0_2.Aux. parseSeiNalUnits
 * walks the payloads in a BitReader, filters them by header fields and passes matching ones to
 * parseSeiMessage, which copies one sample to every SeiPayloadHandler. scalarMultBase feeds the
 * base point to scalarMult. scalarMult clamps the scalar, rejects banned public keys, runs a
 * Montgomery ladder on ten-limb field elements, inverts, checks a curve relation and encodes the
 * result. The static helpers do not share mutable state with each other.
 */
package x25519;

import app.measurement.ValueSupplier;
import app.measurement.ConfigDefaults;

import app.ads.Curve25519Support;
import app.ads.SeiPayloadHandler;
import app.ads.SecureRandomBytes;
import app.ads.ByteArrays;
import app.ads.Releasable;
import app.ads.FieldTables;
import app.ads.BitReader;
import app.ads.HexFormat;
import app.ads.Logger;
import app.ads.FieldConstant;
import app.ads.FieldZero;

import com.onesignal.q0_2;

import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.List;

import app.measurement2.LimitConfig;
import provider.ValueProvider;
import ranges.IntProgression;
import ranges.IntRange;
import validation.Validator;

public class X25519Util implements ValueSupplier, com.onesignal.d_2, ValueProvider, Curve25519Support {
   public static final X25519Util defaultInstance = new X25519Util();
   public static final FieldZero zeroValue = new FieldZero(0);
   /**
    * Starts null; nothing in this class assigns or reads it.
    */
   public static X25519Util instance;
   public static final X25519Util altInstance = new X25519Util();

   public static final FieldConstant twoValue = new FieldConstant(2);

   /**
    * Loops while more than one byte remains, handling one payload per pass. Each pass ends by
    * jumping to the payload's computed end, so header fields read inside it never shift where the
    * next payload begins.
    */
   public static void parseSeiNalUnits(long timeUs, BitReader data, SeiPayloadHandler[] outputs) {
      while (data.limit - data.position > 1) {
         // payload type and size are each a run of 255 bytes plus a final byte
         int payloadType = 0;

         // Each 255 byte adds 255 and continues, so bytes 255 then 4 give type 259. Running out of
         // data marks the type -1.
         int typeByte;
         do {
            if (data.limit - data.position == 0) {
               payloadType = -1;
               break;
            }

            typeByte = data.readUnsignedByte();
            payloadType += typeByte;
         } while(typeByte == 255);

         int payloadSize = 0;

         int sizeByte;
         do {
            // If the type already ran out of data, this check fires immediately, so the size also
            // becomes -1 and the unit is treated as malformed.
            if (data.limit - data.position == 0) {
               payloadSize = -1;
               break;
            }

            sizeByte = data.readUnsignedByte();
            payloadSize += sizeByte;
         } while(sizeByte == 255);

         int payloadStart = data.position;
         int nextPosition = payloadStart + payloadSize;
         // Requires a known size that fits in the remaining bytes. Otherwise the next position
         // becomes the limit, which skips the rest of the unit and ends the outer loop.
         if (payloadSize != -1 && payloadSize <= data.limit - payloadStart) {
            // Only type 4 with at least 8 bytes is examined. The header has a country byte and a
            // two-byte provider code, then an int identifier only for provider 49, then a user
            // data type byte, with one extra byte skipped for provider 47.
            if (payloadType == 4 && payloadSize >= 8) {
               int countryCode = data.readUnsignedByte();
               int providerCode = data.readUnsignedShort();
               int userIdentifier;
               if (providerCode == 49) {
                  userIdentifier = data.readInt();
               } else {
                  userIdentifier = 0;
               }

               int userDataTypeCode = data.readUnsignedByte();
               if (providerCode == 47) {
                  data.skipBytes(1);
               }

               boolean supported;
               // Requires country 181, provider 49 or 47 and user data type 3. Provider 49 must
               // also carry identifier 1195456820, combined here with a non-short-circuit AND.
               if (countryCode == 181 && (providerCode == 49 || providerCode == 47) && userDataTypeCode == 3) {
                  supported = true;
               } else {
                  supported = false;
               }

               if (providerCode == 49) {
                  boolean identifierMatches;
                  if (userIdentifier == 1195456820) {
                     identifierMatches = true;
                  } else {
                     identifierMatches = false;
                  }

                  supported = identifierMatches & supported;
               }

               if (supported) {
                  parseSeiMessage(timeUs, data, outputs);
               }
            }
         } else {
            Logger.warn("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
            nextPosition = data.limit;
         }

         data.setPosition(nextPosition);
      }

   }

   /**
    * Keeps first and last and gives the new step the sign of the old one: a progression 10 down to
    * 1 with step -1, given step 3, gets step -3. A step of zero or less throws
    * IllegalArgumentException.
    */
   public static final IntProgression withStep(IntProgression progression, int step) {
      Validator.checkNotNull("<this>", progression);
      boolean positive;
      if (step > 0) {
         positive = true;
      } else {
         positive = false;
      }

      Integer boxedStep = step;
      Validator.checkNotNull("step", boxedStep);
      if (positive) {
         return new IntProgression(progression.first, progression.last, progression.step <= 0 ? -step : step);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("Step must be positive, was: ");
         message.append(boxedStep);
         message.append('.');
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Same reference, including both null, counts as equal; a null first with a non-null second
    * does not. Otherwise the first's equals decides.
    */
   public static boolean equalsNullSafe(Object first, Object second) {
      boolean equal = true;
      if (first != second) {
         if (first == null) {
            equal = false;
         } else {
            equal = first.equals(second);
         }
      }

      return equal;
   }

   public static byte[] generatePrivateKey() {
      byte[] key = SecureRandomBytes.randomBytes(32);
      key[0] = (byte)(key[0] | 7);
      key[31] = (byte)((key[31] & 63) | 128);
      return key;
   }

   /**
    * End is exclusive, so until(0, 5) covers 0 to 4. An end of Integer.MIN_VALUE returns EMPTY
    * because end - 1 would wrap around to Integer.MAX_VALUE.
    */
   public static final IntRange until(int start, int end) {
      if (end <= Integer.MIN_VALUE) {
         return IntRange.EMPTY;
      } else {
         return new IntRange(start, end - 1);
      }
   }

   /**
    * Returns the 32-byte encoding of the scalar times the little-endian u-coordinate. Wrong
    * lengths and banned keys throw InvalidKeyException, and a failed curve check throws
    * IllegalStateException. Both inputs are copied before their bits are changed, so the caller's
    * arrays stay intact.
    */
   public static byte[] scalarMult(byte[] privateKey, byte[] publicKey) throws InvalidKeyException {
      if (privateKey.length != 32) {
         throw new InvalidKeyException("Private key must have 32 bytes.");
      } else {
         long[] result = new long[11];
         byte[] scalar = Arrays.copyOf(privateKey, privateKey.length);
         // Clears the low three bits so the scalar is a multiple of 8, clears bit 255 and sets bit
         // 254, so the ladder always starts from the same top bit.
         scalar[0] &= 248;
         scalar[31] &= 127;
         scalar[31] = (byte)(scalar[31] | 64);
         if (publicKey.length != 32) {
            throw new InvalidKeyException("Public key length is not 32-byte");
         } else {
            byte[] point = Arrays.copyOf(publicKey, publicKey.length);
            // The top bit of the u-coordinate is ignored before any use.
            point[31] &= 127;

            // Compares the masked point with each of the seven FieldTables entries and reports the
            // matching one in hex.
            for(int keyIndex = 0; keyIndex < 7; ++keyIndex) {
               byte[][] bannedKeys = FieldTables.bannedPublicKeys;
               if (ByteArrays.equal(bannedKeys[keyIndex], point)) {
                  StringBuilder message = new StringBuilder();
                  message.append("Banned public key: ");
                  message.append(HexFormat.encode(bannedKeys[keyIndex]));
                  throw new InvalidKeyException(message.toString());
               }
            }

            long[] basePoint = new long[10];

            // unpack the point bytes into ten limbs
            for(int limb = 0; limb < 10; ++limb) {
               // EXPAND_START gives each limb's byte offset and EXPAND_SHIFT its right shift
               // within a four-byte little-endian read. MASK is indexed by limb parity, so even
               // and odd limbs use separate masks.
               int offset = curve.Curve25519Field.EXPAND_START[limb];
               long word = ((long)(point[offset + 1] & 255) << 8 | (long)(point[offset] & 255) | (long)(point[offset + 2] & 255) << 16 | (long)(point[offset + 3] & 255) << 24) >> curve.Curve25519Field.EXPAND_SHIFT[limb];
               basePoint[limb] = word & curve.Curve25519Field.MASK[limb & 1];
            }

            // Arrays have 19 slots because products write up to 19 limbs before being reduced back
            // toward 10. The ladder starts with (x, z) = (1, 0), the identity, and (sumX, sumZ) =
            // (u, 1), the input point.
            long[] sumX = new long[19];
            long[] sumZ = new long[19];
            sumZ[0] = 1L;
            long[] x = new long[19];
            x[0] = 1L;
            long[] z = new long[19];
            // The next* arrays receive each step's outputs and trade places with the current
            // arrays at the end of the step.
            long[] nextSumX = new long[19];
            long[] nextSumZ = new long[19];
            nextSumZ[0] = 1L;
            long[] nextX = new long[19];
            long[] nextZ = new long[19];
            nextZ[0] = 1L;
            System.arraycopy(basePoint, 0, sumX, 0, basePoint.length);

            // Montgomery ladder over the scalar bits, most significant first
            for(int byteIndex = 0; byteIndex < 32; ++byteIndex) {
               // Bytes go from 31 down to 0 and bits from 7 down to 0, so the scalar is consumed
               // from bit 255 down to bit 0.
               int scalarByte = scalar[31 - byteIndex] & 255;

               for(int bitIndex = 0; bitIndex < 8; ++bitIndex) {
                  int bit = scalarByte >> 7 - bitIndex & 1;
                  // The same bit swaps both pairs, so the pair to be doubled sits in x and z; the
                  // swap at the end of the step undoes it.
                  FieldTables.conditionalSwap(x, sumX, bit);
                  FieldTables.conditionalSwap(z, sumZ, bit);
                  // Saves x before x becomes x+z, since x-z needs the old value; origSumX below
                  // does the same for sumX.
                  long[] origX = Arrays.copyOf(x, 10);
                  long[] zzz = new long[19];
                  long[] xx = new long[19];
                  long[] zz = new long[19];
                  long[] xxPrime = new long[19];
                  long[] zzPrime = new long[19];
                  long[] zzzPrime = new long[19];
                  long[] xxxPrime = new long[19];
                  curve.Curve25519Field.sum(x, x, z);
                  curve.Curve25519Field.sub(z, origX, z);
                  long[] origSumX = Arrays.copyOf(sumX, 10);
                  curve.Curve25519Field.sum(sumX, sumX, sumZ);
                  curve.Curve25519Field.sub(sumZ, origSumX, sumZ);
                  // These cross products are (sumX+sumZ)(x-z) and (x+z)(sumX-sumZ), the inputs of
                  // the differential addition.
                  curve.Curve25519Field.product(xxPrime, sumX, z);
                  curve.Curve25519Field.product(zzPrime, x, sumZ);
                  curve.Curve25519Field.reduceDegree(xxPrime);
                  curve.Curve25519Field.reduceCoefficients(xxPrime);
                  curve.Curve25519Field.reduceDegree(zzPrime);
                  curve.Curve25519Field.reduceCoefficients(zzPrime);
                  // Keeps the old sumX array so it can serve as the next step's output buffer.
                  long[] previousSumX = sumX;
                  // Copies xxPrime because the following sum overwrites it before the difference
                  // is taken.
                  System.arraycopy(xxPrime, 0, origSumX, 0, 10);
                  curve.Curve25519Field.sum(xxPrime, xxPrime, zzPrime);
                  curve.Curve25519Field.sub(zzPrime, origSumX, zzPrime);
                  // The squared sum becomes the added point's x, and the squared difference times
                  // the input u becomes its z.
                  curve.Curve25519Field.square(xxxPrime, xxPrime);
                  curve.Curve25519Field.square(zzzPrime, zzPrime);
                  curve.Curve25519Field.product(zzPrime, zzzPrime, basePoint);
                  curve.Curve25519Field.reduceDegree(zzPrime);
                  curve.Curve25519Field.reduceCoefficients(zzPrime);
                  System.arraycopy(xxxPrime, 0, nextSumX, 0, 10);
                  System.arraycopy(zzPrime, 0, nextSumZ, 0, 10);
                  // Doubling: nextX is (x+z)^2 times (x-z)^2. Then zz becomes their difference,
                  // and nextZ is that difference times (the difference scaled by 121665, plus
                  // (x+z)^2).
                  curve.Curve25519Field.square(xx, x);
                  curve.Curve25519Field.square(zz, z);
                  curve.Curve25519Field.product(nextX, xx, zz);
                  curve.Curve25519Field.reduceDegree(nextX);
                  curve.Curve25519Field.reduceCoefficients(nextX);
                  curve.Curve25519Field.sub(zz, xx, zz);
                  Arrays.fill(zzz, 10, 18, 0L);

                  for(int limb = 0; limb < 10; ++limb) {
                     zzz[limb] = zz[limb] * 121665L;
                  }

                  curve.Curve25519Field.reduceCoefficients(zzz);
                  curve.Curve25519Field.sum(zzz, zzz, xx);
                  curve.Curve25519Field.product(nextZ, zz, zzz);
                  curve.Curve25519Field.reduceDegree(nextZ);
                  curve.Curve25519Field.reduceCoefficients(nextZ);
                  // Swaps the outputs back with the same bit, undoing the swap made at the start
                  // of the step.
                  FieldTables.conditionalSwap(nextX, nextSumX, bit);
                  FieldTables.conditionalSwap(nextZ, nextSumZ, bit);
                  // the freshly computed values become the current ones
                  sumX = nextSumX;
                  nextSumX = previousSumX;
                  long[] previousZ = z;
                  z = nextZ;
                  nextZ = previousZ;
                  long[] previousX = x;
                  x = nextX;
                  nextX = previousX;
                  long[] previousSumZ = sumZ;
                  sumZ = nextSumZ;
                  nextSumZ = previousSumZ;
               }
            }

            // invert z by a fixed chain of squarings and multiplications
            long[] zInverse = new long[10];
            long[] z2 = new long[10];
            long[] z9 = new long[10];
            long[] z11 = new long[10];
            long[] chain5 = new long[10];
            long[] chain10 = new long[10];
            long[] chain20 = new long[10];
            long[] chain50 = new long[10];
            long[] chain100 = new long[10];
            long[] t0 = new long[10];
            long[] t1 = new long[10];
            // Raises z to 2^255-21, which is p-2, so the result is the inverse of z by Fermat's
            // little theorem. The first steps give z^2, z^8, z^9, z^11, z^22 and then z^31 =
            // z^(2^5-1) in chain5.
            curve.Curve25519Field.square(z2, z);
            curve.Curve25519Field.square(t1, z2);
            curve.Curve25519Field.square(t0, t1);
            curve.Curve25519Field.mult(z9, t0, z);
            curve.Curve25519Field.mult(z11, z9, z2);
            curve.Curve25519Field.square(t0, z11);
            curve.Curve25519Field.mult(chain5, t0, z9);
            curve.Curve25519Field.square(t0, chain5);
            curve.Curve25519Field.square(t1, t0);
            curve.Curve25519Field.square(t0, t1);
            curve.Curve25519Field.square(t1, t0);
            curve.Curve25519Field.square(t0, t1);
            // Five squarings of chain5 then a multiply by chain5 give chain10 = z^(2^10-1).
            curve.Curve25519Field.mult(chain10, t0, chain5);
            curve.Curve25519Field.square(t0, chain10);
            curve.Curve25519Field.square(t1, t0);

            // Two squarings before plus four rounds of two make 10, so chain20 = z^(2^20-1). The
            // later loops count the same way to reach 2^40-1, 2^50-1, 2^100-1, 2^200-1 and
            // 2^250-1.
            for(int round = 2; round < 10; round += 2) {
               curve.Curve25519Field.square(t0, t1);
               curve.Curve25519Field.square(t1, t0);
            }

            curve.Curve25519Field.mult(chain20, t1, chain10);
            curve.Curve25519Field.square(t0, chain20);
            curve.Curve25519Field.square(t1, t0);

            for(int round = 2; round < 20; round += 2) {
               curve.Curve25519Field.square(t0, t1);
               curve.Curve25519Field.square(t1, t0);
            }

            curve.Curve25519Field.mult(t0, t1, chain20);
            curve.Curve25519Field.square(t1, t0);
            curve.Curve25519Field.square(t0, t1);

            for(int round = 2; round < 10; round += 2) {
               curve.Curve25519Field.square(t1, t0);
               curve.Curve25519Field.square(t0, t1);
            }

            curve.Curve25519Field.mult(chain50, t0, chain10);
            curve.Curve25519Field.square(t0, chain50);
            curve.Curve25519Field.square(t1, t0);

            for(int round = 2; round < 50; round += 2) {
               curve.Curve25519Field.square(t0, t1);
               curve.Curve25519Field.square(t1, t0);
            }

            curve.Curve25519Field.mult(chain100, t1, chain50);
            curve.Curve25519Field.square(t1, chain100);
            curve.Curve25519Field.square(t0, t1);

            for(int round = 2; round < 100; round += 2) {
               curve.Curve25519Field.square(t1, t0);
               curve.Curve25519Field.square(t0, t1);
            }

            curve.Curve25519Field.mult(t1, t0, chain100);
            curve.Curve25519Field.square(t0, t1);
            curve.Curve25519Field.square(t1, t0);

            for(int round = 2; round < 50; round += 2) {
               curve.Curve25519Field.square(t0, t1);
               curve.Curve25519Field.square(t1, t0);
            }

            curve.Curve25519Field.mult(t0, t1, chain50);
            curve.Curve25519Field.square(t1, t0);
            curve.Curve25519Field.square(t0, t1);
            curve.Curve25519Field.square(t1, t0);
            curve.Curve25519Field.square(t0, t1);
            curve.Curve25519Field.square(t1, t0);
            // Five squarings of z^(2^250-1) times z^11 give z^(2^255-21), the inverse. Multiplying
            // x by it yields the affine u-coordinate.
            curve.Curve25519Field.mult(zInverse, t1, z11);
            curve.Curve25519Field.mult(result, x, zInverse);

            // verify the ladder result against the curve equation
            long[] xu = new long[10];
            // Checks a relation between the result u, the input u and the companion point left in
            // sumX and sumZ. lhs is 4 times sumX times u·u_in times ((u+u_in+486662)·sumZ + sumX).
            // rhs is the square of (u·u_in·sumZ - sumZ + (u+u_in)·sumX).
            long[] xPlusU = new long[10];
            long[] lhs = new long[11];
            long[] rhs = new long[11];
            long[] scratch = new long[11];
            curve.Curve25519Field.mult(xu, basePoint, result);
            curve.Curve25519Field.sum(xPlusU, basePoint, result);
            long[] curveA = new long[10];
            curveA[0] = 486662L;
            curve.Curve25519Field.sum(rhs, xPlusU, curveA);
            curve.Curve25519Field.mult(rhs, rhs, sumZ);
            curve.Curve25519Field.sum(rhs, rhs, sumX);
            curve.Curve25519Field.mult(rhs, rhs, xu);
            curve.Curve25519Field.mult(rhs, rhs, sumX);

            for(int limb = 0; limb < 10; ++limb) {
               lhs[limb] = rhs[limb] * 4L;
            }

            curve.Curve25519Field.reduceCoefficients(lhs);
            curve.Curve25519Field.mult(rhs, xu, sumZ);
            curve.Curve25519Field.sub(rhs, rhs, sumZ);
            curve.Curve25519Field.mult(scratch, xPlusU, sumX);
            curve.Curve25519Field.sum(rhs, rhs, scratch);
            curve.Curve25519Field.square(rhs, rhs);
            // Contracting to the canonical 32-byte form lets equal field values compare equal
            // bytewise even when their limbs differ.
            if (!ByteArrays.equal(curve.Curve25519Field.contract(lhs), curve.Curve25519Field.contract(rhs))) {
               StringBuilder message = new StringBuilder();
               message.append("Arithmetic error in curve multiplication with the public key: ");
               message.append(HexFormat.encode(publicKey));
               throw new IllegalStateException(message.toString());
            } else {
               return curve.Curve25519Field.contract(result);
            }
         }
      }
   }

   /**
    * Puts u = 9 in byte 0 of a little-endian 32-byte array and multiplies it by the private key,
    * giving the public key.
    */
   public static byte[] scalarMultBase(byte[] privateKey) throws InvalidKeyException {
      if (privateKey.length != 32) {
         throw new InvalidKeyException("Private key must have 32 bytes.");
      } else {
         byte[] basePoint = new byte[32];
         basePoint[0] = 9;
         return scalarMult(privateKey, basePoint);
      }
   }

   @Override
   public Object get() {
      List defaults = ConfigDefaults.flags;
      // Returns the zzb value of LimitConfig.INSTANCE.flags(), cast to int.
      return (int)LimitConfig.INSTANCE.flags().zzb();
   }

   /**
    * Ignores its argument; aUx below does the same.
    */
   public void AUZ(boolean enabled) {
   }

   /**
    * Calls q0_2.Aux with 7, the message and a null throwable; AUK, Aux and aux below pass 4, 3 and
    * 6 instead.
    */
   public void aUM(String message) {
      q0_2.Aux(7, message, (Throwable)null);
   }

   public void aUx(boolean enabled) {
   }

   public void AUK(String message) {
      q0_2.Aux(4, message, (Throwable)null);
   }

   public void Aux(String message) {
      q0_2.Aux(3, message, (Throwable)null);
   }

   public void aux(String message) {
      q0_2.Aux(6, message, (Throwable)null);
   }

   /**
    * Casts the target to Releasable and calls zzb on it; any other type throws ClassCastException.
    */
   @Override
   public void zza(Object target) {
      ((Releasable)target).zzb();
   }

   public static void parseSeiMessage(long timeUs, BitReader data, SeiPayloadHandler[] outputs) {
      // Only when bit 0x40 of this flag byte is set does it skip one byte and take (flags & 31) *
      // 3 bytes as the sample. For example, flags 0x45 give 15 bytes.
      int flags = data.readUnsignedByte();
      if ((flags & 64) != 0) {
         data.skipBytes(1);
         int sampleLength = (flags & 31) * 3;
         int sampleStart = data.position;
         int index = 0;

         for(int count = outputs.length; index < count; ++index) {
            SeiPayloadHandler output = outputs[index];
            // Rewinds to sampleStart before each output so every handler receives the same bytes.
            data.setPosition(sampleStart);
            output.writeSampleData(sampleLength, data);
            // Metadata with flag 1, the sample size and offset 0 is written only when timeUs is
            // not -9223372036854775807, which is Long.MIN_VALUE + 1.
            if (timeUs != -9223372036854775807L) {
               output.writeSampleMetadata(timeUs, 1, sampleLength, 0, null);
            }
         }
      }

   }
}
