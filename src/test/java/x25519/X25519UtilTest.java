/*
 * Tests X25519Util: scalar multiplication against known vectors, a full key exchange, refusal of a
 * small-order or short key, SEI caption parsing fanned out to several handlers, and integer
 * progression helpers. Keys and expected outputs are written as lowercase hex and decoded with
 * Guava's base16.
 */
package x25519;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.common.io.BaseEncoding;

import java.security.InvalidKeyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.BitReader;
import app.ads.SeiPayloadHandler;
import ranges.IntProgression;
import ranges.IntRange;

@RunWith(RobolectricTestRunner.class)
public class X25519UtilTest {

    private static byte[] hex(String text) {
        // The lowerCase decoder accepts only lowercase digits, so every hex literal here must be
        // lowercase.
        return BaseEncoding.base16().lowerCase().decode(text);
    }

    // RFC 7748, section 5.2
    @Test
    public void rfc7748TestVectors() throws Exception {
        assertArrayEquals(hex("c3da55379de9c6908e94ea4df28d084f32eccf03491c71f754b4075577a28552"),
                X25519Util.scalarMult(hex("a546e36bf0527c9d3b16154b82465edd62144c0ac1fc5a18506a2244ba449ac4"),
                        hex("e6db6867583030db3594c1a424b15f7c726624ec26b3353b10a903a6d0ab1c4c")));
        assertArrayEquals(hex("95cbde9476e8907d7aade45cb4b873f88b595a68799fa152e6f8f7647aac7957"),
                X25519Util.scalarMult(hex("4b66e9d4d1b4673c5ad22691957d6af5c11b6421e0ea01d42ca4169e7918ba0d"),
                        hex("e5210f12786811d3f4b7959d0538ae2c31dbe7106fc03c3efc4cd549c715a493")));
    }

    // RFC 7748, section 6.1
    @Test
    public void diffieHellmanGivesBothSidesTheSharedSecret() throws Exception {
        byte[] alice = hex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
        byte[] bob = hex("5dab087e624a8a4b79e17f8b83800ee66f3bb1292618b6fd1c2f8b27ff88e0eb");
        // Each public key comes from multiplying the private key by the base point.
        byte[] alicePublic = X25519Util.scalarMultBase(alice);
        byte[] bobPublic = X25519Util.scalarMultBase(bob);
        assertArrayEquals(hex("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a"), alicePublic);
        assertArrayEquals(hex("de9edb7d7b7dc1b4d35b61c2ece435373f8343c85b78674dadfc7e146f882b4f"), bobPublic);
        byte[] shared = hex("4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742");
        // Each side multiplies its own private key by the other side's public key; equal results
        // show that both reach the same secret.
        assertArrayEquals(shared, X25519Util.scalarMult(alice, bobPublic));
        assertArrayEquals(shared, X25519Util.scalarMult(bob, alicePublic));
    }

    @Test
    public void smallOrderAndShortKeysAreRefused() throws Exception {
        // A freshly generated private key is enough, since the refusal must come from the public
        // key alone.
        byte[] privateKey = X25519Util.generatePrivateKey();
        // A point of order 8, with the ignored top bit set.
        byte[] smallOrder = hex("e0eb7a7c3b41b8ae1656e3faf19fc46ada098deb9c32b1fd866205165f49b880");
        try {
            X25519Util.scalarMult(privateKey, smallOrder);
            fail();
        } catch (InvalidKeyException expected) {
            // The message quotes the key with its top bit masked off, so its last byte differs
            // from the input.
            assertEquals("Banned public key: e0eb7a7c3b41b8ae1656e3faf19fc46ada098deb9c32b1fd866205165f49b800",
                    expected.getMessage());
        }
        try {
            // A 31-byte key, one byte short, must also raise InvalidKeyException.
            X25519Util.scalarMultBase(new byte[31]);
            fail();
        } catch (InvalidKeyException expected) {
        }
    }

    /**
     * Appends every handler call to one log, so a test can compare the exact order of data and
     * metadata writes.
     */
    private static final class Recorder implements SeiPayloadHandler {
        final StringBuilder log = new StringBuilder();

        @Override
        public void writeSampleData(int length, BitReader data) {
            // Reads length bytes one at a time from the shared BitReader and logs each byte as two
            // hex digits.
            for (int i = 0; i < length; ++i) {
                log.append(String.format("%02x", data.readUnsignedByte()));
            }
        }

        @Override
        public void writeSampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            log.append(" at ").append(timeUs).append(" flags ").append(flags).append(" size ").append(size).append(';');
        }
    }

    @Test
    public void seiCaptionsReachEveryOutputAndMalformedUnitIsSkipped() {
        byte[] unit = hex("0410" + "b5" + "0031" + "47413934" + "03" + "42ff" + "fc9420" + "fc942c"
                // a second message whose size runs past the end
                + "04ff00" + "b500");
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        BitReader data = new BitReader(unit);
        // Both handlers must log the same bytes and metadata: time 5000, flags 1 and size 6, which
        // is the count of bytes written. The reader must end at its limit, so the malformed second
        // message is skipped, not left unread.
        X25519Util.parseSeiNalUnits(5000L, data, new SeiPayloadHandler[] {first, second});
        assertEquals("fc9420fc942c at 5000 flags 1 size 6;", first.log.toString());
        assertEquals(first.log.toString(), second.log.toString());
        assertEquals(data.limit, data.position);

        // Without a time only the bytes are written.
        Recorder untimed = new Recorder();
        // With this time value, only the bytes may be logged and no metadata call is made.
        X25519Util.parseSeiNalUnits(-9223372036854775807L, new BitReader(unit), new SeiPayloadHandler[] {untimed});
        assertEquals("fc9420fc942c", untimed.log.toString());
    }

    @Test
    public void rangeEdgeCases() {
        // Step 2 over the whole int range must end at MAX_VALUE - 1, the last value reachable from
        // the even MIN_VALUE, with no overflow.
        IntProgression everyOther = X25519Util.withStep(new IntRange(Integer.MIN_VALUE, Integer.MAX_VALUE), 2);
        assertEquals(Integer.MAX_VALUE - 1, everyOther.last);
        // A descending progression from 10 to 1 keeps its direction: step becomes -4 and last is
        // 2, as in 10, 6, 2.
        IntProgression down = X25519Util.withStep(new IntProgression(10, 1, -1), 4);
        assertEquals(2, down.last);
        assertEquals(-4, down.step);
        try {
            // A zero step must throw with the message asserted below.
            X25519Util.withStep(new IntRange(1, 5), 0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Step must be positive, was: 0.", expected.getMessage());
        }
        // No int lies below MIN_VALUE, so until returns the shared EMPTY range.
        assertSame(IntRange.EMPTY, X25519Util.until(0, Integer.MIN_VALUE));
        // until excludes its end, so 0 until MAX_VALUE ends at MAX_VALUE - 1.
        assertEquals(Integer.MAX_VALUE - 1, X25519Util.until(0, Integer.MAX_VALUE).last);
    }
}
