/*
 * Checks that two ad messages survive a parse and re-serialize cycle byte for byte. Each message's
 * fields are written by hand with ByteArrayWriter, the bytes are parsed with the builder from the
 * type's default instance, and the result is serialized again. A message parsed this way must also
 * differ from the empty default.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.measurement2.ByteArrayWriter;
import app.measurement2.GeneratedMessage;

import java.util.Arrays;

import org.junit.Test;

public class AdMessagesTest {
    private static void roundTrip(GeneratedMessage defaultInstance, byte[] bytes) {
        // The byte count is passed separately from the array, so callers must trim the buffer to
        // the written length first.
        GeneratedMessage parsed = defaultInstance.newBuilderForType().mergeFrom(bytes, bytes.length, null).build();
        assertArrayEquals(bytes, parsed.toByteArray());
        assertNotEquals(defaultInstance, parsed);
    }

    @Test
    public void slotConfigAndContentSettingsRoundTripThroughBytes() {
        ByteArrayWriter slot = new ByteArrayWriter(new byte[64], 64);
        slot.writeInt32(1, 15);
        slot.writeString(2, "top banner");
        slot.writeInt32(3, 2);
        slot.writeString(4, "shown above the list");
        slot.writeMessage(5, new SlotSettings());
        // Only the first position bytes hold data, since the 64-byte buffer is larger than what
        // was written.
        roundTrip(AdSlotConfig.getDefaultInstance(), Arrays.copyOf(slot.buffer, slot.position));

        ByteArrayWriter content = new ByteArrayWriter(new byte[16], 16);
        content.writeInt32(1, 3);
        content.writeInt32(2, 7);
        content.writeInt32(3, 0x40);
        roundTrip(ContentSettings.getDefaultInstance(), Arrays.copyOf(content.buffer, content.position));
        // A default ContentSettings has no fields set, so it serializes to zero bytes, which is
        // why a parsed copy with three fields cannot equal it.
        assertEquals(0, ContentSettings.getDefaultInstance().toByteArray().length);
    }
}
