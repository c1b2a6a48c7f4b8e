/*
 * A card with text content that converts to and from a byte array through Java data streams. The
 * byte constructor and toBytes must keep the same field order and types, or stored records read
 * back wrong.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;


public final class Note extends CardBase {

	private String content;

	public Note() {
		super();
	}

	/**
	 * Reads values in exactly the order toBytes writes them. This layout has no sync time,
	 * unlike VisitCard. Read errors escape unchecked through rethrow.
	 */
	public Note(byte[] data) {
		
		try {
		
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
			
			this.setId(inputStream.readInt());
			this.setNoticeboardId(inputStream.readInt());
			this.setType(inputStream.readInt());
			this.setCreatedAt(inputStream.readLong());
			this.setModifiedAt(inputStream.readLong());
			this.setEditable(inputStream.readBoolean());
			this.setDeletable(inputStream.readBoolean());
			this.setAuthor(inputStream.readUTF());
			this.setLastEditAuthor(inputStream.readUTF());
			this.setTitle(inputStream.readUTF());
			this.content = inputStream.readUTF();
			
		} catch (IOException e) {
			throw rethrow(e);
		}
		
	}
	
	public final byte[] toBytes() {
		
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
		// Stays empty if any write fails, so a failed conversion yields a zero-length array rather
		// than a partial record.
		byte[] data = new byte[0];

		try {
			
			dataOutputStream.writeInt(getId());
			dataOutputStream.writeInt(getNoticeboardId());
			dataOutputStream.writeInt(getType());
			dataOutputStream.writeLong(getCreatedAt());
			dataOutputStream.writeLong(getModifiedAt());
			dataOutputStream.writeBoolean(isEditable());
			dataOutputStream.writeBoolean(isDeletable());
			// writeUTF throws NullPointerException on a null string, and each string must encode
			// to at most 65535 bytes.
			dataOutputStream.writeUTF(getAuthor());
			dataOutputStream.writeUTF(getLastEditAuthor());
			dataOutputStream.writeUTF(getTitle());
			dataOutputStream.writeUTF(content);

			// Copied before close; DataOutputStream writes straight into the byte stream, so every
			// value is already there.
			data = byteOutputStream.toByteArray();

			dataOutputStream.close();
			byteOutputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;

	}
	
	public final String getContent() {
		return content;
	}
	
	public final void setContent(String content) {
		this.content = content;
	}
	
	// Passes a checked exception on without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the checked exception passes
		// without a throws clause; the RuntimeException return type lets callers write throw
		// rethrow(e).
		throw (T) thrown;
	}
	
}
