/*
 * Message holding a comparison type, a match-as-float flag and three comparison strings. Its
 * has-bits in bitField0_ are 1 for the type, 2 for match-as-float, 4 for the value, 8 for min and
 * 16 for max. The strings start empty, and the default instance is registered when the class
 * loads. Only the type and the value have static setters here.
 */
package app.measurement2;

public final class NumberFilter extends GeneratedMessage implements ProtoMarker {
    private int bitField0_;
    private int comparisonType_;
    private boolean matchAsFloat_;
    private static final NumberFilter DEFAULT_INSTANCE;
    private String comparisonValue_ = "";
    private String minComparisonValue_ = "";
    private String maxComparisonValue_ = "";

    static {
        NumberFilter message = new NumberFilter();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(NumberFilter.class, message);
    }

    /** Comparison type 1..5 (stored one lower). */
    public static void setComparisonType(NumberFilter message, int value) {
        message.bitField0_ |= 1;
        // setComparisonType(m, 3) stores 2, which getComparisonType maps back to 3.
        message.comparisonType_ = value - 1;
    }

    public static void setComparisonValue(NumberFilter message, String value) {
        message.bitField0_ |= 4;
        message.comparisonValue_ = value;
    }

    @Override
    public final Object dynamicMethod(int op) {
        switch (op - 1) {
            case 0:
                return (byte)1;
            // op 2 has no answer here and, like any unknown op, returns null.
            case 1:
            default:
                return null;
            case 2:
                // The layout's object array carries ComparisonTypeVerifier.INSTANCE alongside the
                // field entries.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ComparisonTypeVerifier.INSTANCE, "", "", "", ""});
            case 3:
                return new NumberFilter();
            case 4:
                return new NumberFilterBuilder();
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static NumberFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static NumberFilter getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasComparisonType() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasComparisonValue() {
        return (this.bitField0_ & 4) != 0;
    }

    public final String getComparisonValue() {
        return this.comparisonValue_;
    }

    public final String getMinComparisonValue() {
        return this.minComparisonValue_;
    }

    public final int getComparisonType() {
        int stored = this.comparisonType_;
        // Maps stored 0..4 to 1..5, and any other stored value to 0; an unset field holds 0 and so
        // reads as type 1.
        int type = stored != 0 ? stored != 1 ? stored != 2 ? stored != 3 ? stored != 4 ? 0 : 5 : 4 : 3 : 2 : 1;
        // A 0 from the chain falls back to 1, so a stored 7 also reads as 1; the result is always
        // in 1..5.
        return type != 0 ? type : 1;
    }

    public final boolean hasMaxComparisonValue() {
        return (this.bitField0_ & 16) != 0;
    }

    public final boolean getMatchAsFloat() {
        return this.matchAsFloat_;
    }

    public final String getMaxComparisonValue() {
        return this.maxComparisonValue_;
    }

    public final boolean hasMinComparisonValue() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasMatchAsFloat() {
        return (this.bitField0_ & 2) != 0;
    }

}
