/*
 * Orders record-store records by a timestamp stored inside each record so that later times come
 * first. compare skips three ints and one long at the start of each record and compares the long
 * that follows. A record too short to read makes the pair compare as equivalent.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

final class RecordTimeComparator implements RecordComparator {
    
    RecordTimeComparator(RecordStoreManager manager) {}
    
    public final int compare(byte[] rec1, byte[] rec2) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rec1));
            //pomijamy znacznik listy zadań
            dis.readInt();
            //pomijamy id noticeboardu
            dis.readInt();
            //pomijamy id wpisu
            dis.readInt();
            
            //czytamy powiązany czas
            dis.readLong();
            long time = dis.readLong();
            dis.close();
            
            dis = new DataInputStream(new ByteArrayInputStream(rec2));
            
            //pomijamy znacznik listy zadań
            dis.readInt();
            //pomijamy id noticeboardu
            dis.readInt();
            //pomijamy id wpisu
            dis.readInt();
            
            //czytamy powiązany czas
            dis.readLong();
            long time2 = dis.readLong();
            dis.close();
            
            // The larger time precedes, so sorting is newest first. For example, 2000 against 1000
            // gives PRECEDES.
            if(time > time2) return RecordComparator.PRECEDES;
            else if(time < time2) return RecordComparator.FOLLOWS;
            else return RecordComparator.EQUIVALENT;
        } catch(IOException ioe) {
            return RecordComparator.EQUIVALENT;
        }
    }
}
