/*
 * Splits a byte stream into 4-byte blocks for a subclass. update passes each full block to
 * processBlock and counts the bytes. finish pads the input and then calls processLength and
 * finishDigest, in that order. reset clears the count and the buffer for reuse.
 */
package unnamed;


public abstract class BufferedDigest {
	
	private byte[] buffer;
	private int bufferPos;
	private long byteCount;

	protected BufferedDigest() {
		
		buffer = new byte[4];
		bufferPos = 0;
		
	}

	abstract protected void processBlock(byte[] data, int pos);
	abstract protected void processLength(long bitPos);
	abstract protected void finishDigest();

	private void updateByte(byte data) {
		
		buffer[bufferPos++] = data;
		
		if (bufferPos == buffer.length) {
		
			processBlock(buffer, 0);
			bufferPos = 0;
			
		}
		
		byteCount++;
		
	}

	public final void update(byte[] data, int pos, int len) {
		
		while (bufferPos != 0 && len > 0) {
		
			updateByte(data[pos]);
			pos++;
			len--;
			
		}

		// The strict > leaves at least one byte for the tail loop: 8 bytes give one direct block,
		// and the other four are buffered and flushed by updateByte.
		while (len > buffer.length) {
			
			processBlock(data, pos);
			pos += buffer.length;
			len -= buffer.length;
			byteCount += buffer.length;
			
		}

		while (len > 0) {
			
			updateByte(data[pos]);
			pos++;
			len--;
			
		}
		
	}

	public final void finish() {
		
		// Taken before padding, so the length counts only the caller's bytes.
		long bitPos = byteCount << 3;
		
		updateByte((byte)128);

		while (bufferPos != 0) {
			
			updateByte((byte)0);
			
		}

		processLength(bitPos);
		finishDigest();
		
	}

	public void reset() {
		
		byteCount = 0;
		bufferPos = 0;

		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
		
	}

}
