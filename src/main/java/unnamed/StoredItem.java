package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StoredItem {
	/** Identyfikator */
	private int id;
	/** Nazwa */
	private String name;
	/** Znacznik czasu */
	private long timestamp;
	/** Poziom dostepu */
	private int accessLevel;
	
	public StoredItem() {
	}
	
	/**
	 * Konstruktor wypelniajacy dane
	 * 
	 * @param data Tablica bajtow pozycji rekordu
	 */
	public StoredItem(byte[] data) {
		// The record layout is int id, UTF name, long timestamp, int accessLevel. It must match
		// toBytes() exactly.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			this.id = dis.readInt();
			this.name = dis.readUTF();
			this.timestamp = dis.readLong();
			this.accessLevel = dis.readInt();
			
			dis.close();
		} catch (Throwable t) {
			// Any failure, such as EOFException on short data, leaves this constructor unchecked
			// and unwrapped.
			throw rethrow(t);
		}
	}
	
	/**
	 * Metoda zamieniajaca dane zawarte we wpisie na tablice bajtow
	 * do umieszczenia w bazie danych
	 * 
	 * @return Tablica bajtow pozycji rekordu
	 * @throws IOException {@link IOException}
	 */
	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		// Dodaj wszystkie dane do wiadomosci
		dos.writeInt(this.id);
		// A null name throws NullPointerException. A name longer than 65535 encoded bytes throws
		// UTFDataFormatException.
		dos.writeUTF(this.name);
		dos.writeLong(this.timestamp);
		dos.writeInt(this.accessLevel);
		
		dos.flush();
		baos.flush();
		byte[] rawData = baos.toByteArray();
		dos.close();
		baos.close();
		
		return rawData;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final void setId(int id) {
		this.id = id;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public final int getAccessLevel() {
		return this.accessLevel;
	}
	
	public final void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}
	
	/**
	 * Przekazuje wyjatek dalej bez deklarowania go w sygnaturze
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked exception escapes undeclared. This never returns;
		// the return type only lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}
}
