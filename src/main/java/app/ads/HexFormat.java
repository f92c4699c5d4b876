/*
 * Turns bytes into hex text through a shared digit table.
 */
package app.ads;

public final class HexFormat {
    private static final char[] DIGITS = app.measurement.NotificationPreviewHelper.HEX_DIGITS;

    /** Lower-case hex, two digits a byte. */
    public static String encode(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift removes sign extension: byte 0xAB is -85, (-85 >> 4) & 15
            // gives 10 and -85 & 15 gives 11.
            text.append(DIGITS[(b >> 4) & 15]).append(DIGITS[b & 15]);
        }
        return text.toString();
    }
}
