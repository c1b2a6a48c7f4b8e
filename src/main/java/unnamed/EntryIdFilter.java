package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Matches records whose second int equals parentId and third int equals itemId. The first int is
 * skipped.
 */
final class EntryIdFilter implements RecordFilter {
    private int parentId;
    private int itemId;
    
    public EntryIdFilter(RecordStoreManager stor, int parentId, int itemId) {
        this.parentId = parentId;
        this.itemId = itemId;
    }
    
    public final boolean matches(byte[] candidate) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(candidate));
            
            //pomijamy znacznik rekordu
            dis.readInt();
            int forumId = dis.readInt();
            int entryId = dis.readInt();
            
            if(forumId == parentId && entryId == itemId) return true;
            else return false;
        } catch(IOException ioe) {
            // A record too short to hold three ints, or otherwise unreadable, never matches.
            return false;
        }
    }
}
