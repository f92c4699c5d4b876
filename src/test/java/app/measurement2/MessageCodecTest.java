/*
 * Encodes generated measurement messages to bytes and parses them back with a fresh builder. It
 * checks that the parsed message equals the built one and keeps field presence, nested lists,
 * extreme numbers and non-ASCII strings. It also checks that a builder made from a built message
 * edits a copy. Finally, the decoder must reject bad wire types, truncated data and a zero tag
 * while skipping unknown fields.
 */
package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MessageCodecTest {
    private static GeneratedMessage parse(ProtoBuilder builder, byte[] bytes) {
        // Parses the whole array with the fallback extension registry and builds the message.
        return builder.mergeFrom(bytes, bytes.length, ExtensionRegistry.fallback).build();
    }

    private static EventParamBuilder param(String name, long value) {
        EventParamBuilder param = EventParam.newBuilder();
        param.setName(name);
        param.setIntValue(value);
        return param;
    }

    private static EventMessage event(String name, long timestamp) {
        EventMessageBuilder builder = EventMessage.newBuilder();
        // The static setters edit builder.instance directly, so copyOnWrite runs first to give the
        // builder its own instance to change.
        builder.copyOnWrite();
        EventMessage.setName((EventMessage) builder.instance, name);
        EventMessage.setTimestamp(timestamp, (EventMessage) builder.instance);
        // A negative value checks that signed integers survive the round trip.
        builder.addParam(param("_et", -5L));
        EventParamBuilder list = EventParam.newBuilder();
        list.setName("items");
        // The string mixes two-, three- and four-byte UTF-8 characters; the last one is a
        // surrogate pair.
        EventParam.setStringValue((EventParam) list.instance, "caf\u00e9 \u20ac \ud83d\ude00");
        // -0.0 is set so the double field is present even though it compares equal to zero.
        EventParam.setDoubleValue((EventParam) list.instance, -0.0);
        // A nested param makes the list case recursive.
        EventParam.addListItem((EventParam) list.instance, (EventParam) param("qty", 3L).build());
        builder.addParam(list);
        return (EventMessage) builder.build();
    }

    @Test
    public void eventWithParamsRoundTrips() {
        // The timestamp needs more than 32 bits.
        EventMessage event = event("purchase", 1_700_000_000_123L);
        EventMessage parsed = (EventMessage) parse(EventMessage.newBuilder(), event.toByteArray());
        assertEquals(event, parsed);
        assertEquals(2, parsed.getParamsCount());
        assertEquals("caf\u00e9 \u20ac \ud83d\ude00", parsed.getItems(1).getStringValue());
        assertTrue(parsed.getItems(1).hasDoubleValue());
        assertEquals(3L, parsed.getItems(1).getListValueList().get(0).getIntValue());
        // An unset optional field stays absent after parsing.
        assertFalse(parsed.hasPreviousTimestampMillis());
    }

    @Test
    public void bundleWithEventsAndUserPropertiesRoundTrips() {
        EventBatchBuilder bundle = new EventBatchBuilder();
        bundle.copyOnWrite();
        BundleMessage message = (BundleMessage) bundle.instance;
        BundleMessage.setAppId(message, "app.id");
        BundleMessage.setTimeZoneOffsetMinutes(message, -120);
        // A retry counter of zero is still set, and hasRetryCounter on the parsed message checks
        // that.
        BundleMessage.setRetryCounter(message, 0);
        // Long.MIN_VALUE and -120 test negative extremes.
        BundleMessage.setConfigVersion(message, Long.MIN_VALUE);
        BundleMessage.addEvent(message, event("a", 1L));
        BundleMessage.addEvent(message, event("b", 2L));
        UserPropertyBuilder property = new UserPropertyBuilder();
        property.copyOnWrite();
        UserProperty.setName((UserProperty) property.instance, "_npa");
        UserProperty.setDoubleValue((UserProperty) property.instance, 1.5);
        bundle.addItem(property);
        FilterResults results = (FilterResults) FilterResults.newBuilder().instance;
        // 0, -1 and 1<<40 cover zero, all bits set and a value beyond 32 bits.
        FilterResults.addAllCurrentResults(results, Arrays.asList(0L, -1L, 1L << 40));
        FilterTimestamp timestamp = (FilterTimestamp) FilterTimestamp.newBuilder().instance;
        FilterTimestamp.setFilterId(timestamp, 7);
        FilterResults.addAllFilterTimestamps(results, Arrays.asList(timestamp));
        AudienceMembership membership = (AudienceMembership) AudienceMembership.newBuilder().instance;
        AudienceMembership.setData(membership, results);
        BundleMessage.addAllAudienceResults(message, Arrays.asList(membership));
        BundleMessage built = (BundleMessage) bundle.build();

        BundleMessage parsed = (BundleMessage) parse(new EventBatchBuilder(), built.toByteArray());
        assertEquals(built, parsed);
        assertTrue(parsed.hasRetryCounter());
        assertEquals(-120, parsed.getTimeZoneOffsetMinutes());
        assertEquals(Long.MIN_VALUE, parsed.getConfigVersion());
        assertEquals("b", parsed.getEvent(1).getName());
        assertEquals(1.5, parsed.getUserProperty(0).getDoubleValue(), 0);
        assertEquals(Arrays.asList(0L, -1L, 1L << 40), parsed.getAudienceMembershipsList().get(0).getResults().getCurrentResults());
    }

    @Test
    public void filterMessagesRoundTrip() {
        ValueFilter paramFilter = (ValueFilter) new ValueFilterBuilder().instance;
        ValueFilter.setParamName(paramFilter, "value");
        EventFilterBuilder eventFilter = EventFilter.newBuilder();
        // Filter id 0 is set explicitly, and hasFilterId checks that it survives.
        EventFilter.setFilterId((EventFilter) eventFilter.instance, 0);
        EventFilter.setEventName((EventFilter) eventFilter.instance, "purchase");
        EventFilter.addParamFilter((EventFilter) eventFilter.instance, paramFilter);
        EventFilter.setSessionScoped((EventFilter) eventFilter.instance, true);
        GeneratedMessage built = eventFilter.build();
        EventFilter parsed = (EventFilter) parse(EventFilter.newBuilder(), built.toByteArray());
        assertEquals(built, parsed);
        assertTrue(parsed.hasFilterId());
        assertEquals("value", parsed.getParamFilter(0).getParamName());

        PropertyFilterBuilder propertyFilter = PropertyFilter.newBuilder();
        PropertyFilter.setPropertyName((PropertyFilter) propertyFilter.instance, "level");
        PropertyFilter.setFilter((PropertyFilter) propertyFilter.instance, paramFilter);
        PropertyFilter.setDynamic((PropertyFilter) propertyFilter.instance, true);
        built = propertyFilter.build();
        assertEquals(built, parse(PropertyFilter.newBuilder(), built.toByteArray()));
    }

    @Test
    public void editsAfterBuildGoToACopy() {
        EventMessage event = event("a", 1L);
        // toBuilder starts from the built event; the edits below must not change it.
        EventMessageBuilder builder = (EventMessageBuilder) event.toBuilder();
        builder.addParam(param("_c", 1L));
        builder.copyOnWrite();
        EventMessage.removeParam((EventMessage) builder.instance, 0);
        assertEquals(2, event.getParamsCount());
        assertEquals("_et", event.getItems(0).getName());
        assertNotEquals(event, builder.build());
        // With no edits in between, build returns the same instance both times.
        assertSame(builder.build(), builder.build());
    }

    private static Throwable parseFailure(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Only the low eight bits of each int are kept.
            data[i] = (byte) bytes[i];
        }
        try {
            parse(EventMessage.newBuilder(), data);
        } catch (Exception e) {
            return e;
        }
        // null means the bytes parsed without error.
        return null;
    }

    @Test
    public void decoderRejectsBadInput() {
        // Field 6 of EventMessage is its name, a string: a varint there has the wrong wire type.
        assertEquals(InvalidWireTypeException.class, parseFailure(6 << 3, 1).getClass());
        // Wire types 3, 4, 6 and 7 do not exist, also on unknown fields.
        assertEquals(InvalidWireTypeException.class, parseFailure((15 << 3) | 3).getClass());
        // Field 6 with wire type 2 announces 5 bytes, but only one follows.
        assertEquals(InvalidProtocolBufferException.class, parseFailure((6 << 3) | 2, 5, 'a').getClass());
        // A varint whose continuation bit is set ends the input.
        assertEquals(InvalidProtocolBufferException.class, parseFailure(0x80).getClass());
        // Tag 0 carries field number 0, which is not valid.
        assertEquals(InvalidProtocolBufferException.class, parseFailure(0, 1).getClass());
        // Unknown field numbers are skipped.
        assertEquals(null, parseFailure((15 << 3) | 1, 1, 2, 3, 4, 5, 6, 7, 8, (14 << 3) | 5, 1, 2, 3, 4));
        // A skipped varint field leaves the default instance. The check before this one skips wire
        // type 1 with its eight bytes and wire type 5 with its four.
        assertTrue(parse(EventMessage.newBuilder(), new byte[] {15 << 3, 1}).equals(EventMessage.getDefaultInstance()));
    }
}
