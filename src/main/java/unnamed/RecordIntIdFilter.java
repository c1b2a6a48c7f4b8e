/*
 * Matches record-store records whose first four bytes, read as a big-endian int, equal the id
 * given at construction.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class RecordIntIdFilter implements RecordFilter {
	private int recordId;

	public RecordIntIdFilter(EntryStorage storage, int recordId) {
		this.recordId = recordId;
	}

	public final boolean matches(byte[] candidate) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					candidate));
			// A record shorter than four bytes makes readInt throw, and it then counts as no
			// match.
			return in.readInt() == this.recordId;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
