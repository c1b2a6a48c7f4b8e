/*
 * Computes a SHA-1 hash on top of BufferedDigest. processBlock turns four bytes into one
 * big-endian word, and sixteen collected words trigger finishDigest, which expands them to 80 and
 * folds them into the five chaining values. processLength places the 64-bit bit count in the last
 * two words. digest calls the inherited finish, writes the chaining values as 20 bytes and resets,
 * with words and wordCount as the state carried between these steps.
 */
package unnamed;

public final class Sha1Digest extends BufferedDigest {
	private int hashA;
	private int hashB;
	private int hashC;
	private int hashD;
	private int hashE;
	private int[] words = new int[80];
	private int wordCount;

	public Sha1Digest() {
		reset();
	}

	protected final void processBlock(byte[] in, int offset) {
		// Each mask keeps only its own byte lane, so a negative byte's sign extension can't spill
		// into the others. Example: bytes 0x80, 0x00, 0x00, 0xFF give 0x800000FF.
		this.words[this.wordCount++] = 0 | in[offset] << 24
				& -16777216 | in[offset + 1] << 16
				& 16711680 | in[offset + 2] << 8
				& '\uff00' | in[offset + 3] & 255;
		if (this.wordCount == 16) {
			this.finishDigest();
		}
	}

	/**
	 * Writes big-endian; the byte cast drops the upper bits, so >> and >>> give the same bytes.
	 * Example: 0x01020304 becomes 01 02 03 04.
	 */
	private static void writeInt(int value, byte[] out, int offset) {
		out[offset++] = (byte) (value >> 24);
		out[offset++] = (byte) (value >>> 16);
		out[offset++] = (byte) (value >>> 8);
		out[offset] = (byte) value;
	}

	protected final void processLength(long bitLength) {
		// The length needs words 14 and 15, so with more than 14 words already filled the block is
		// compressed first and the length goes into the fresh, zeroed block.
		if (this.wordCount > 14) {
			this.finishDigest();
		}

		// High half of the 64-bit count first, then the low half.
		this.words[14] = (int) (bitLength >>> 32);
		this.words[15] = (int) bitLength;
	}

	/**
	 * Always writes 20 bytes from offset and then resets, so the same object can hash another
	 * message.
	 */
	public final int digest(byte[] out, int offset) {
		this.finish();
		writeInt(this.hashA, out, offset);
		writeInt(this.hashB, out, offset + 4);
		writeInt(this.hashC, out, offset + 8);
		writeInt(this.hashD, out, offset + 12);
		writeInt(this.hashE, out, offset + 16);
		this.reset();
		return 20;
	}

	public final void reset() {
		// Restores the fixed starting chaining values, empties the word count and zeroes all 80
		// words, so the object can start a new message.
		super.reset();
		this.hashA = 1732584193;
		this.hashB = -271733879;
		this.hashC = -1732584194;
		this.hashD = 271733878;
		this.hashE = -1009589776;
		this.wordCount = 0;

		for (int i = 0; i != this.words.length; ++i) {
			this.words[i] = 0;
		}

	}

	private static int choose(int x, int y, int z) {
		return x & y | ~x & z;
	}

	private static int majority(int x, int y, int z) {
		return x & y | x & z | y & z;
	}

	protected final void finishDigest() {
		// expand the 16 input words to 80
		for (int i = 16; i < 80; ++i) {
			int t = this.words[i - 3] ^ this.words[i - 8]
					^ this.words[i - 14] ^ this.words[i - 16];
			// Java uses only the low five bits of an int shift distance, so >>> -1 shifts by 31
			// and this is a rotate left by one bit.
			this.words[i] = t << 1 | t >>> -1;
		}

		int a = this.hashA;
		int b = this.hashB;
		int c = this.hashC;
		int d = this.hashD;
		int e = this.hashE;
		int idx = 0;

		// each pass handles five words
		for (int j = 0; j < 4; ++j) {
			// x << 5 | x >>> 27 rotates left by five and x << 30 | x >>> 2 by thirty. Each pass
			// does five rounds while the roles of a to e rotate, so they are back in place after
			// five. Four passes cover words 0–19 with choose, then 20–39 with xor, 40–59 with
			// majority and 60–79 with xor again, each group adding its own constant.
			int t1 = e + ((a << 5 | a >>> 27)
					+ choose(b, c, d) + this.words[idx++] + 1518500249);
			int t2 = b << 30 | b >>> 2;
			int t3 = d + ((t1 << 5 | t1 >>> 27)
					+ choose(a, t2, c) + this.words[idx++] + 1518500249);
			int t4 = a << 30 | a >>> 2;
			int t5 = c + ((t3 << 5 | t3 >>> 27)
					+ choose(t1, t4, t2) + this.words[idx++] + 1518500249);
			e = t1 << 30 | t1 >>> 2;
			b = t2 + ((t5 << 5 | t5 >>> 27) + choose(t3, e, t4)
					+ this.words[idx++] + 1518500249);
			d = t3 << 30 | t3 >>> 2;
			a = t4 + ((b << 5 | b >>> 27) + choose(t5, d, e)
					+ this.words[idx++] + 1518500249);
			c = t5 << 30 | t5 >>> 2;
		}

		for (int j = 0; j < 4; ++j) {
			int t1 = e + ((a << 5 | a >>> 27) + (b ^ c ^ d)
					+ this.words[idx++] + 1859775393);
			int t2 = b << 30 | b >>> 2;
			int t3 = d + ((t1 << 5 | t1 >>> 27) + (a ^ t2 ^ c)
					+ this.words[idx++] + 1859775393);
			int t4 = a << 30 | a >>> 2;
			int t5 = c + ((t3 << 5 | t3 >>> 27) + (t1 ^ t4 ^ t2)
					+ this.words[idx++] + 1859775393);
			e = t1 << 30 | t1 >>> 2;
			b = t2 + ((t5 << 5 | t5 >>> 27) + (t3 ^ e ^ t4)
					+ this.words[idx++] + 1859775393);
			d = t3 << 30 | t3 >>> 2;
			a = t4 + ((b << 5 | b >>> 27) + (t5 ^ d ^ e)
					+ this.words[idx++] + 1859775393);
			c = t5 << 30 | t5 >>> 2;
		}

		for (int j = 0; j < 4; ++j) {
			int t1 = e + ((a << 5 | a >>> 27)
					+ majority(b, c, d) + this.words[idx++]
					- 1894007588);
			int t2 = b << 30 | b >>> 2;
			int t3 = d + ((t1 << 5 | t1 >>> 27)
					+ majority(a, t2, c) + this.words[idx++]
					- 1894007588);
			int t4 = a << 30 | a >>> 2;
			int t5 = c + ((t3 << 5 | t3 >>> 27)
					+ majority(t1, t4, t2) + this.words[idx++]
					- 1894007588);
			e = t1 << 30 | t1 >>> 2;
			b = t2 + ((t5 << 5 | t5 >>> 27) + majority(t3, e, t4)
					+ this.words[idx++] - 1894007588);
			d = t3 << 30 | t3 >>> 2;
			a = t4 + ((b << 5 | b >>> 27) + majority(t5, d, e)
					+ this.words[idx++] - 1894007588);
			c = t5 << 30 | t5 >>> 2;
		}

		for (int j = 0; j <= 3; ++j) {
			int t1 = e + ((a << 5 | a >>> 27) + (b ^ c ^ d)
					+ this.words[idx++] - 899497514);
			int t2 = b << 30 | b >>> 2;
			int t3 = d + ((t1 << 5 | t1 >>> 27) + (a ^ t2 ^ c)
					+ this.words[idx++] - 899497514);
			int t4 = a << 30 | a >>> 2;
			int t5 = c + ((t3 << 5 | t3 >>> 27) + (t1 ^ t4 ^ t2)
					+ this.words[idx++] - 899497514);
			e = t1 << 30 | t1 >>> 2;
			b = t2 + ((t5 << 5 | t5 >>> 27) + (t3 ^ e ^ t4)
					+ this.words[idx++] - 899497514);
			d = t3 << 30 | t3 >>> 2;
			a = t4 + ((b << 5 | b >>> 27) + (t5 ^ d ^ e)
					+ this.words[idx++] - 899497514);
			c = t5 << 30 | t5 >>> 2;
		}

		// Adds the round result into the chaining values. Only words 0–15 are then zeroed, since
		// 16–79 are rebuilt from them for the next block.
		this.hashA += a;
		this.hashB += b;
		this.hashC += c;
		this.hashD += d;
		this.hashE += e;
		this.wordCount = 0;

		for (int i = 0; i < 16; ++i) {
			this.words[i] = 0;
		}

	}
}
