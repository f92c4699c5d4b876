/*
 * Accepts an enum wire number as a known comparison type only for 0 through 4. Every other value,
 * negatives included, is rejected. INSTANCE is the one shared verifier.
 */
package app.measurement2;

public final class ComparisonTypeVerifier implements EnumVerifier {
    public static final ComparisonTypeVerifier INSTANCE = new ComparisonTypeVerifier();

    // Only the numbers 0 to 4 map to a known comparison type (1 to 5).
    @Override
    public final boolean isInRange(int number) {
        int type;
        switch (number) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        // Zero marks an unmapped number. For example, 7 reaches default, type stays 0, and the
        // method returns false.
        return type != 0;
    }
}
