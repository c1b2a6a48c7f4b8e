/*
 * Holds an int position and a long timestamp passed to the constructor.
 */
package unnamed;

final class SyncMarker {
	int position;
	long timestamp;
	
	public SyncMarker(RecordStoreManager recordStoreManager, int i, long l) {
		position = i;
		timestamp = l;
	}
}
