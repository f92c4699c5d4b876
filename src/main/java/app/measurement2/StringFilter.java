/*
 * A message describing a string match: a match type, an expression, a case-sensitivity flag and a
 * repeated list of expressions. Presence of the first three is kept in the bitField0_ bits 0x1,
 * 0x2 and 0x4. Only the match type and the expression have setters, and the expression list starts
 * on the frozen shared empty list.
 */
package app.measurement2;

import java.util.List;

public final class StringFilter extends GeneratedMessage implements ProtoMarker {
    private static final StringFilter DEFAULT_INSTANCE;
    private int bitField0_;
    private int matchType_;
    private String expression_ = "";
    private boolean caseSensitive_;
    /**
     * getExpressionListList and getExpressionList both return this field itself, not a copy.
     */
    private ProtoList<String> expressionList_ = ProtoArrayList.EMPTY;

    static {
        StringFilter message = new StringFilter();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(StringFilter.class, message);
    }

    public static StringFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getMatchType() {
        return matchType_;
    }

    public final boolean hasMatchType() {
        return (bitField0_ & 0x1) != 0;
    }

    public final String getExpression() {
        return expression_;
    }

    public final boolean hasExpression() {
        return (bitField0_ & 0x2) != 0;
    }

    public final boolean isCaseSensitive() {
        return caseSensitive_;
    }

    /**
     * Nothing in this class sets bit 0x4, so a message changed only through these setters reports
     * false here.
     */
    public final boolean hasCaseSensitive() {
        return (bitField0_ & 0x4) != 0;
    }

    public final List<String> getExpressionListList() {
        return expressionList_;
    }

    public final int getExpressionListCount() {
        return expressionList_.size();
    }

    /**
     * Counts the repeated list, not the single expression: a message with only setExpression
     * called gives 0.
     */
    public final int getExpressionCount() {
        return getExpressionListCount();
    }

    public static void setMatchType(StringFilter message, int value) {
        message.bitField0_ |= 0x1;
        message.matchType_ = value;
    }

    public static void setExpression(StringFilter message, String value) {
        message.bitField0_ |= 0x2;
        message.expression_ = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        // op 4 gives a new empty instance, op 5 a plain ProtoBuilder, op 3 the layout and op 6 the
        // default; other codes besides op 1 give null.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The layout numbers the instance fields in declaration order: bitField0_ 1,
                // matchType_ 2, expression_ 3, caseSensitive_ 4, expressionList_ 5.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new StringFilter();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final List<String> getExpressionList() {
        return expressionList_;
    }
}
