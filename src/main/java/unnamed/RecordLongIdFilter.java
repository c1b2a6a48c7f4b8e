/*
 * Filters record-store records laid out as an int, a UTF string and a long, comparing the long
 * against a value fixed at construction.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class RecordLongIdFilter implements RecordFilter {
	private long timestamp;

	public RecordLongIdFilter(EntryStorage storage, long timestamp) {
		this.timestamp = timestamp;
	}

	// matches records whose stored long value differs from the given one
	public final boolean matches(byte[] candidate) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					candidate));
			// The int and the string are read only to reach the long; a record too short or badly
			// encoded for that layout throws and is never matched.
			in.readInt();
			in.readUTF();
			if (in.readLong() == this.timestamp) {
				return false;
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
