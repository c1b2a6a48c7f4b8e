package unnamed;

/**
 * Zamiana tablicy bajtow na tekst szesnastkowy: dwie male cyfry na bajt
 */
public final class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] data) {
		StringBuffer out = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			out.append(DIGITS[(data[i] >> 4) & 0x0f]).append(DIGITS[data[i] & 0x0f]);
		}
		return out.toString();
	}

	public static String encode(byte[] data) {
		return toHex(data);
	}
}
