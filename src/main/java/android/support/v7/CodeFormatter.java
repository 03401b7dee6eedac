/*
 * Expands a short code by copying its first character, rearranging its six middle digits around a
 * run of zeros chosen by the sixth of them, and appending the eighth character when present.
 */
package android.support.v7;

public final class CodeFormatter extends BaseFormatter {

    static final int[][] lookupTable = { {56,52,50,49,44,38,35,42,41,37}, {7,11,13,14,19,25,28,21,22,26} };

    /**
     * Expands a compressed code into its full-length form, padding with zeros
     * according to the last of its six middle digits.
     */
    public static String formatCode(String candidate) {
        // Copies characters 1 to 6 of the candidate, so the candidate needs at least seven
        // characters or getChars throws.
        char[] c = new char[6];
        candidate.getChars(1, 7, c, 0);

        StringBuilder result = new StringBuilder(12);
        result.append(candidate.charAt(0));
        // Every branch appends ten characters after the first one, eleven in all. For "01234505",
        // c is "123450" and case '0' builds "0"+"12"+"0"+"0000"+"345" = "01200000345".
        switch (c[5])
        {
            case '0':
            case '1':
            case '2':
                result.append(c, 0, 2);
                result.append(c[5]);
                result.append("0000");
                result.append(c, 2, 3);
                break;
            case '3':
                result.append(c, 0, 3);
                result.append("00000");
                result.append(c, 3, 2);
                break;
            case '4':
                result.append(c, 0, 4);
                result.append("00000");
                result.append(c[4]);
                break;
            default:
                result.append(c, 0, 5);
                result.append("0000");
                result.append(c[5]);
                break;
        }

        // A seven-character candidate stays at eleven characters, while an eighth character
        // becomes the twelfth; in the example above, '5' gives "012000003455".
        if (candidate.length() >= 8) { result.append(candidate.charAt(7)); }

        return result.toString();
    }

}
