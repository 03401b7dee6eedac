package android.support.v7;

public class HexUtils {

	/**
	 * converts a hex string of bytes into a byte array.
	 *
	 * @param s
	 *            the hex string of bytes.
	 * @return a byte array.
	 */
	public static byte[] hexToBytes(String s) {
		// Two characters make one byte, and a trailing odd character is ignored. Only digits and
		// uppercase A to F are mapped. Example: "1F" gives 0x1F.
		byte[] buff = new byte[s.length() / 2];
		for (int i = 0; i < buff.length; i++) {
			int c = s.charAt(i << 1);
			int d = s.charAt((i << 1) + 1);

			if (c >= '0' && c <= '9') {
				c = c - '0';
			} else if (c >= 'A' && c <= 'F') {
				c = c - 'A' + 10;
			}

			if (d >= '0' && d <= '9') {
				d = d - '0';
			} else if (d >= 'A' && d <= 'F') {
				d = d - 'A' + 10;
			}

			buff[i] = (byte) ((c << 4) + d);
		}

		return buff;
	}
}
