/*
 * Holds a card's named fields keyed by id and converts the whole card to and from a byte array:
 * the base header, then a field count and id, name and value per field. CardFieldList reads and
 * edits the fields and passes the card to RecordStoreManager for saving. Each mutator does nothing
 * when the id is missing, or on add when it already exists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;


public final class VisitCard extends CardBase {

	/**
	 * Keys are boxed Integer ids; lookups with a new Integer match because Integer compares by
	 * value. getFields hands out this same table.
	 */
	private Hashtable fields;
	
	public VisitCard() {
		
		super();
		
		fields = new Hashtable();
		
	}
	
	/**
	 * Reads in the order toBytes writes: the header, then a count and that many id, name and
	 * value entries. Read errors escape unchecked through rethrow.
	 */
	public VisitCard(byte[] data) {
		
		try {
		
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
			
			// Read order must match toBytes exactly, since swapping two reads shifts every later
			// value.
			this.setId(inputStream.readInt());
			this.setNoticeboardId(inputStream.readInt());
			this.setType(inputStream.readInt());
			this.setSyncedAt(inputStream.readLong());
			this.setCreatedAt(inputStream.readLong());
			this.setModifiedAt(inputStream.readLong());
			this.setEditable(inputStream.readBoolean());
			this.setDeletable(inputStream.readBoolean());
			this.setAuthor(inputStream.readUTF());
			this.setLastEditAuthor(inputStream.readUTF());
			this.setTitle(inputStream.readUTF());
			
			fields = new Hashtable();
			
			// A count of 0 or less leaves the table empty, and a count above the stored entries
			// makes a read hit end of data and throw.
			int fieldCount = inputStream.readInt();
			
			for (int i = 0;i < fieldCount;i++) {
				
				// Arguments are evaluated left to right, so id, name and value are read in stored
				// order. addField ignores a repeated id, so the first entry with that id wins.
				addField(inputStream.readInt(), inputStream.readUTF(), inputStream.readUTF());
				
			}
			
		} catch (IOException e) {
			// An IOException such as EOFException from truncated data reaches the caller
			// unwrapped, though none is declared.
			throw rethrow(e);
		}
		
	}
	
	public final byte[] toBytes() {
		
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
		// Returned unchanged if writing fails, for example when an encoded string exceeds the
		// 65535 bytes writeUTF allows.
		byte[] data = new byte[0];

		try {
			
			dataOutputStream.writeInt(getId());
			dataOutputStream.writeInt(getNoticeboardId());
			dataOutputStream.writeInt(getType());
			dataOutputStream.writeLong(getSyncedAt());
			dataOutputStream.writeLong(getCreatedAt());
			dataOutputStream.writeLong(getModifiedAt());
			dataOutputStream.writeBoolean(isEditable());
			dataOutputStream.writeBoolean(isDeletable());
			dataOutputStream.writeUTF(getAuthor());
			dataOutputStream.writeUTF(getLastEditAuthor());
			dataOutputStream.writeUTF(getTitle());
			
			// The count goes first so the reader knows how many entries follow. Entries come out
			// in Hashtable order, which does not matter because the reader keys them by id.
			dataOutputStream.writeInt(fields.size());
			
			for (Enumeration en = fields.elements();en.hasMoreElements();) {
				
				VisitCardField field = (VisitCardField)en.nextElement();
				
				dataOutputStream.writeInt(field.getId());
				dataOutputStream.writeUTF(field.getName());
				dataOutputStream.writeUTF(field.getValue());
				
			}
			
			data = byteOutputStream.toByteArray();

			dataOutputStream.close();
			byteOutputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;

	}

	public final Hashtable getFields() {
		return fields;
	}
	
	public final VisitCardField getField(int key) {
		
		if (fields.containsKey(new Integer(key)))
			return (VisitCardField)fields.get(new Integer(key));
		else
			return null;

	}
	
	/**
	 * An existing id is left alone, so a repeated add keeps the first value.
	 */
	public final void addField(int id, String name, String value) {
		
		if (!fields.containsKey(new Integer(id)))
		 fields.put(new Integer(id), new VisitCardField(id, name, value));
		
	}
	
	/**
	 * The stored object is changed in place and put back under the same key.
	 */
	public final void updateField(int key, String name, String value) {
		
		if (fields.containsKey(new Integer(key))) {
			
			VisitCardField field = (VisitCardField)fields.get(new Integer(key));
			
			field.setName(name);
			field.setValue(value);
			fields.put(new Integer(key), field);
		
		}
		
	}

	/**
	 * An absent key is ignored, so CardFieldList can call this after a 404 reply.
	 */
	public final void removeField(int key) {
		
		if (fields.containsKey(new Integer(key)))
			fields.remove(new Integer(key));
		
	}
	
	// Passes a checked exception on without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
