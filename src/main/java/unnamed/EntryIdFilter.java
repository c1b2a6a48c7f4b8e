package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Matches records whose second int equals noticeboardId and third int equals type. The first int
 * is skipped.
 */
final class EntryIdFilter implements RecordFilter {
    private int noticeboardId;
    private int type;
    
    public EntryIdFilter(int noticeboardId, int type) {
        this.noticeboardId = noticeboardId;
        this.type = type;
    }
    
    public final boolean matches(byte[] candidate) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(candidate));
            
            //pomijamy znacznik rekordu
            dis.readInt();
            int recordNoticeboardId = dis.readInt();
            int recordType = dis.readInt();
            
            if(recordNoticeboardId == noticeboardId && recordType == type) return true;
            else return false;
        } catch(IOException ioe) {
            // A record too short to hold three ints, or otherwise unreadable, never matches.
            return false;
        }
    }
}
