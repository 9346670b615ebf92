/*
 * Turns a byte array into lower-case hex text, one table lookup per half byte.
 */
package im.yixin.util2;

public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /** Lower-case hex, two digits a byte. */
    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits from the shift, so byte -1 gives "ff".
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
