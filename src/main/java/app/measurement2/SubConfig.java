package app.measurement2;

import java.util.List;

public final class SubConfig extends GeneratedMessage implements ProtoMarker {
    private static final SubConfig DEFAULT_INSTANCE;
    private int bitField0_;
    private int matchType_;
    private String expression_ = "";
    private boolean caseSensitive_;
    private ProtoList<String> expressionList_ = ProtoArrayList.EMPTY;

    static {
        SubConfig message = new SubConfig();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(SubConfig.class, message);
    }

    public static SubConfig getDefaultInstance() {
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

    public final boolean hasCaseSensitive() {
        return (bitField0_ & 0x4) != 0;
    }

    public final List<String> getExpressionListList() {
        return expressionList_;
    }

    public final int getExpressionListCount() {
        return expressionList_.size();
    }

    public final boolean hasFilter() {
        return hasMatchType();
    }

    public final boolean hasValue() {
        return hasExpression();
    }

    public final String getStringValue() {
        return getExpression();
    }

    public final int getValueCount() {
        return getExpressionListCount();
    }

    public final List<String> getStringValues() {
        return expressionList_;
    }

    public final int getExpressionCount() {
        return getExpressionListCount();
    }

    public static void setMatchType(SubConfig message, int value) {
        message.bitField0_ |= 0x1;
        message.matchType_ = value;
    }

    public static void setExpression(SubConfig message, String value) {
        message.bitField0_ |= 0x2;
        message.expression_ = value;
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SubConfig();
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
