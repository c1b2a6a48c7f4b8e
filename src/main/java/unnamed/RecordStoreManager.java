package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Menedzer systemu lokalnego przechowywania informacji
 */
public class RecordStoreManager {
	/** Singleton menedzera magazynu */
	private static RecordStoreManager instance;
	/** Indeks magazynu */
	private Hashtable index;
	/** Magazyn informacji */
	private RecordStore storage;
	/** Tworca pozycji magazynu */
	private RecordEnumeration enumeration;
	/** Informacja o otwarciu magazynu */
	private boolean open = false;
	
	/**
	 * Konstruktor
	 */
	private RecordStoreManager() {
		// The index maps an Integer key to a SyncMarker (record position and timestamp). It is
		// read once here and written back only by close().
		this.index = new Hashtable();
		this.loadIndex();
	}
	
	/**
	 * Metoda zwracajaca singleton klasy menedzera magazynu
	 * 
	 * @return Singleton obslugi magazynu
	 */
	public static synchronized RecordStoreManager getInstance() {
		// The lazy singleton is created under the class lock, so two threads cannot build two
		// managers with separate indexes.
		if (RecordStoreManager.instance == null) {
			RecordStoreManager.instance = new RecordStoreManager();
		}
		
		return RecordStoreManager.instance;
	}
	
	/**
	 * Metoda wczytujaca indeks magazynu z magazynu indeksu
	 */
	private void loadIndex() {
		try {
			System.gc();
			// The index store must hold exactly one record. With any other count the index stays
			// empty. Read errors are only printed, keeping the entries read before the failure.
			RecordStore rs = RecordStore.openRecordStore("NB_EM_INDEX", true);
			
			// Wczytaj indeks
			if (rs.getNumRecords() == 1) {
				this.index.clear();
				ByteArrayInputStream bais = new ByteArrayInputStream(rs
						.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				int indexSize = dis.readInt();
				
				for (int i = 0; i < indexSize; i++) {
					// Java evaluates arguments left to right, so each entry is read as key,
					// position, timestamp. This must match the write order in close().
					this.index.put(new Integer(dis.readInt()),
							new SyncMarker(this, dis.readInt(), dis.readLong()));
				}
				
				dis.close();
			}
			
			// Zamknij magazyn
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}
	
	/**
	 * Metoda otwierajaca magazyn do zapisu i do odczytu
	 */
	public synchronized void open() {
		// Calling this again is a no-op. If opening fails, open stays false and storage keeps its
		// previous value.
		if (!this.open) {
			try {
				System.gc();
				this.storage = RecordStore.openRecordStore("NB_EM_STORAGE",
						true);
				this.open = true;
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Metoda zamykajaca magazyn danych
	 */
	public synchronized void close() {
		if (this.open) {
			try {
				try {
					System.gc();
					
					// Zapisz indeks do systemu
					RecordStore rs = RecordStore.openRecordStore("NB_EM_INDEX",
							true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					// The index record layout is an int count, then 16 bytes per entry (int key,
					// int position, long timestamp). For 3 entries that is 4 + 3 × 16 = 52 bytes.
					dos.writeInt(this.index.size());
					Enumeration e = this.index.keys();
					
					// Zapisz wszystkie wpisy
					while (e.hasMoreElements()) {
						Integer key = (Integer) e.nextElement();
						SyncMarker sm = (SyncMarker) this.index.get(key);
						dos.writeInt(key.intValue());
						dos.writeInt(sm.position);
						dos.writeLong(sm.timestamp);
					}
					
					dos.flush();
					baos.flush();
					
					// Stworz i uzupelnij indeks w RMS
					int recordId = 1;
					
					// setRecord on ID 1 relies on the index record being the first one ever added
					// to this store.
					if (rs.getNumRecords() <= 0) {
						rs.addRecord(baos.toByteArray(), 0, baos.size());
					} else {
						rs.setRecord(recordId, baos.toByteArray(), 0,
								baos.size());
					}
					
					dos.close();
					baos.close();
					rs.closeRecordStore();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					System.gc();
				}
				
				// Zniszcz tworce pozycji
				if (this.enumeration != null) {
					// The enumeration is destroyed before its store is closed. open turns false
					// only after closeRecordStore succeeds.
					this.enumeration.destroy();
					this.enumeration = null;
				}
				
				// Zamknij magazyn danych
				this.storage.closeRecordStore();
				this.open = false;
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} finally {
				System.gc();
			}
		}
	}
	
	/**
	 * Metoda stworzenia nowego tworcy pozycji bazy danych
	 * 
	 * @param noticeboardId Identyfikator tablicy
	 * @param type Typ wpisow
	 */
	public synchronized void enumerate(int noticeboardId, int type) {
		try {
			this.open();
			// The enumeration is kept updated, so records saved or deleted later show up on the
			// next read.
			this.enumeration = this.storage.enumerateRecords(
					new EntryIdFilter(noticeboardId, type),
					new RecordTimeComparator(this), true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Metoda odbudowy kursora
	 */
	public synchronized void rebuild() {
		if (this.enumeration != null) {
			this.enumeration.rebuild();
		}
	}
	
	/**
	 * Metoda sprawdzajaca czy istnieja kolejne elementy
	 * 
	 * @return Czy istnieja elementy liczone "w przod"
	 */
	public boolean hasNext() {
		// Only hasNext and hasPrevious check for a missing enumeration. The read and skip methods
		// need enumerate() first.
		if (this.enumeration != null) {
			return this.enumeration.hasNextElement();
		}
		
		return false;
	}
	
	/**
	 * Metoda wycinajaca nastepne elementy ze zbioru i
	 * zwracajaca obiekty wpisow
	 * 
	 * @param type Typ rejestrow
	 * @return Tablica nastepnych rekordow
	 */
	public synchronized Vector readNext(int type) throws RecordStoreException {
		Vector items = new Vector();
		// At most getNotesPerPage() records are returned. An unknown type still uses up the count
		// but never advances the cursor, so the result is empty.
		int toCopy = SettingsManager.getInstance().getNotesPerPage();
		
		while (this.enumeration.hasNextElement() && toCopy > 0) {
			toCopy--;
			
			switch (type) {
				case 1:
					items.addElement(new Note(this.enumeration.nextRecord()));
					break;
				case 2:
					items.addElement(new ListNote(this.enumeration
							.nextRecord()));
					break;
				case 3:
					items.addElement(new VisitCard(this.enumeration
							.nextRecord()));
					break;
			}
		}
		
		items.trimToSize();
		return items;
	}
	
	/**
	 * Metoda wycinajaca kolejne elementy ze zbioru, ale ich nie zwracajaca;
	 * operacja ta pozwala przeniesc kursor "po nastepnej stronie"
	 * 
	 * @param count Liczba rekordow do pominiecia
	 */
	public synchronized void skipForward(int count) throws RecordStoreException {
		// This skips count − 1 records. A count of 10 moves 9 records, and a count of 1 or less
		// moves none.
		int toSkip = count - 1;
		
		while (this.enumeration.hasNextElement() && toSkip > 0) {
			toSkip--;
			this.enumeration.nextRecord();
		}
	}
	
	/**
	 * Metoda sprawdzajaca czy istnieja poprzednie elementy zbioru
	 * 
	 * @return Czy istnieja elementy liczone "w tyl"
	 */
	public boolean hasPrevious() {
		if (this.enumeration != null) {
			return this.enumeration.hasPreviousElement();
		}
		
		return false;
	}
	
	/**
	 * Metoda wycinajaca poprzednie elementy ze zbioru i
	 * zwracajaca obiekty wpisow
	 * 
	 * @param type Typ rejestrow
	 * @return Tablica poprzednich rekordow
	 */
	public synchronized Vector readPrevious(int type) throws RecordStoreException {
		Vector items = new Vector();
		int toCopy = SettingsManager.getInstance().getNotesPerPage();
		
		while (this.enumeration.hasPreviousElement() && toCopy > 0) {
			toCopy--;
			
			switch (type) {
				case 1:
					items.addElement(new Note(this.enumeration
							.previousRecord()));
					break;
				case 2:
					items.addElement(new ListNote(this.enumeration
							.previousRecord()));
					break;
				case 3:
					items.addElement(new VisitCard(this.enumeration
							.previousRecord()));
					break;
			}
		}
		
		items.trimToSize();
		return items;
	}
	
	/**
	 * Metoda wycinajaca poprzednie elementy ze zbioru, ale ich nie zwracajaca;
	 * operacja ta pozwala przeniesc kursor "po poprzedniej stronie"
	 * 
	 * @param count Liczba rekordow do pominiecia
	 */
	public synchronized void skipBackward(int count) throws RecordStoreException {
		int toSkip = count - 1;
		
		while (this.enumeration.hasPreviousElement() && toSkip > 0) {
			toSkip--;
			this.enumeration.previousRecord();
		}
	}
	
	/**
	 * Metoda zapisujaca wpis do RMS
	 * 
	 * @param ci Wpis do zapisania
	 */
	public synchronized void save(CardBase ci) {
		try {
			byte[] rawData = ci.toBytes();
			
			// When space is short, nothing is written and the index is unchanged. The alert
			// returns to the current screen.
			if (this.storage.getSizeAvailable() < rawData.length) {
				NoticeboardMIDlet.getDisplay().setCurrent(
						new Alert("Błąd", "Pamięć stała jest pełna", null,
								AlertType.ERROR),
						NoticeboardMIDlet.getDisplay().getCurrent());
				return;
			}
			
			// The index is keyed by getId(), so a known key overwrites its existing record
			// in place.
			Integer id = new Integer(ci.getId());
			if (this.index.containsKey(id)) {
				SyncMarker marker = (SyncMarker) this.index.get(id);
				marker.timestamp = ci.getSyncedAt();
				this.index.put(id, marker);
				this.storage.setRecord(marker.position, rawData, 0,
						rawData.length);
			} else {
				// The ID is fetched before addRecord, so the marker points at the ID that
				// addRecord assigns.
				int nextRecordId = this.storage.getNextRecordID();
				this.index.put(id, new SyncMarker(this, nextRecordId, ci
						.getSyncedAt()));
				this.storage.addRecord(rawData, 0, rawData.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Metoda usuwajaca wpis
	 * 
	 * @param entryId Identyfikator wpisu do usuniecia
	 */
	public synchronized void delete(int entryId) {
		Integer id = new Integer(entryId);
		
		try {
			// Deleting an unknown key does nothing.
			if (this.index.containsKey(id)) {
				SyncMarker marker = (SyncMarker) this.index.get(id);
				this.storage.deleteRecord(marker.position);
				this.index.remove(id);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}
	
	/**
	 * Metoda aktualizujaca znacznik czasu wpisu w indeksie
	 * 
	 * @param entryId Identyfikator wpisu
	 * @param stamp Nowy znacznik czasu
	 */
	public synchronized void updateTimestamp(int entryId, long stamp) {
		// This changes only the in-memory index. The new timestamp reaches the store when close()
		// runs.
		Integer id = new Integer(entryId);
		
		if (this.index.containsKey(id)) {
			SyncMarker marker = (SyncMarker) this.index.get(id);
			marker.timestamp = stamp;
			this.index.put(id, marker);
		}
	}
	
	/**
	 * Metoda czyszczaca wpisy starsze od znacznika czasu
	 * 
	 * @param marker Znacznik czasu; wszystko starsze zostanie usuniete
	 */
	public synchronized void purgeOlderThan(long marker) {
		// Only strictly older entries are removed, and an equal timestamp is kept. A
		// RecordStoreException stops the loop, and records already deleted stay deleted.
		try {
			Enumeration e = this.index.keys();
			while (e.hasMoreElements()) {
				Integer key = (Integer) e.nextElement();
				SyncMarker sm = (SyncMarker) this.index.get(key);
				if (sm.timestamp < marker) {
					this.storage.deleteRecord(sm.position);
					this.index.remove(key);
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}
}
