/*
 * Keeps stored items in one record store through a single shared instance. open and close toggle a
 * flag, so repeated calls do nothing. saveEntry and deleteEntries work on the store opened by
 * open(), while loadEntries opens and closes a handle of its own.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class EntryStorage {

	private static EntryStorage instance = null;
	private static RecordStore store = null;
	private static boolean open = false;
	
	private EntryStorage() {}
				
	public static synchronized EntryStorage getInstance() {
		if (EntryStorage.instance == null)
			EntryStorage.instance = new EntryStorage();
		return EntryStorage.instance;
	}
	
	/**
	 * On error the stack trace is printed and the flag stays false, so a later call tries to open
	 * again.
	 */
	public final synchronized void open() {
		if (!open) {
			try {
				store = RecordStore.openRecordStore("NB_NM_STORAGE", true);
				open = true;
			}
			catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final synchronized void close() {
		if (open) {
			try {
				store.closeRecordStore();
				open = false;
			}
			catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Acts as an upsert. When the item's bytes exceed the space left, an alert appears over the
	 * current screen and nothing is written. Otherwise the first record the id filter accepts is
	 * overwritten, or a new record is added. Failures are printed, not thrown.
	 */
	public final synchronized void saveEntry(StoredItem item) {
		try {
			byte[] bytes = item.toBytes();
			int size     = bytes.length;
			if (store.getSizeAvailable() < size) {
				Alert browserAlert = new Alert("Błąd", "Pamięć stała jest pełna", null, AlertType.ERROR);
				NoticeboardMIDlet.getDisplay().setCurrent(browserAlert, NoticeboardMIDlet.getDisplay().getCurrent());
			}
			else {
				RecordEnumeration enumeration = store.enumerateRecords(new RecordIntIdFilter(this, item.getId()), null, true);
				Logger.log("Dodaję tablicę");
				if (enumeration.hasNextElement()) {
					int rid = enumeration.nextRecordId();
					store.setRecord(rid, bytes, 0, bytes.length);
				}
				else
					store.addRecord(bytes, 0, bytes.length);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every record into a StoredItem; with no comparator the enumeration order is left to
	 * the implementation. trimToSize drops spare capacity.
	 */
	public final synchronized Vector loadEntries() throws RecordStoreException {
		Vector entries = new Vector();
		store = RecordStore.openRecordStore("NB_NM_STORAGE", true);
		RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
		while (enumeration.hasNextElement())
			entries.addElement(new StoredItem(enumeration.nextRecord()));
		store.closeRecordStore();
		entries.trimToSize();
		return entries;
	}
	
	/**
	 * Removes every record the filter accepts for the timestamp; exceptions are printed and stop
	 * the loop.
	 */
	public final void deleteEntries(long timestamp) {
		try {
			RecordEnumeration enumeration = store.enumerateRecords(new RecordLongIdFilter(this, timestamp), null, true);
			while (enumeration.hasNextElement()) {
				int rid = enumeration.nextRecordId();
				store.deleteRecord(rid);
				// Rebuilding after each deletion keeps the enumeration in step with the changed
				// store.
				enumeration.rebuild();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
}
