package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Klasa przechowująca dane listy zadań
 */
public final class ListNote extends CardBase {
    /**
     * Keys are boxed Integer ids and values are Task entries. Each lookup builds a new
     * Integer, which still matches because Integer compares by value.
     */
    private Hashtable tasks;


    /**
     * Base fields keep their defaults, including null author, lastEditAuthor and title. toBytes needs
     * all three set first.
     */
    public ListNote() {
        tasks = new Hashtable(); // utworzenie nowej hastabeli
    }

    /**
     * Reads exactly the layout toBytes writes, in the same order: three ints, three longs, two
     * booleans, three UTF strings, a task count, then id, name and done per task. A change to
     * one side must be mirrored in the other.
     */
    public ListNote(byte[] a_c) {
        super();

        // deserializacja bazowych danych wizytówki
        try {
            DataInputStream s = new DataInputStream(new ByteArrayInputStream(a_c));
            setId(s.readInt());
            setNoticeboardId(s.readInt());
            setType(s.readInt());
            setSyncedAt(s.readLong());
            setCreatedAt(s.readLong());
            setModifiedAt(s.readLong());
            setEditable(s.readBoolean());
            setDeletable(s.readBoolean());
            setAuthor(s.readUTF());
            setLastEditAuthor(s.readUTF());
            setTitle(s.readUTF());

            // deserializacja danych pól wizytówki
            this.tasks = new Hashtable();
            int size = s.readInt();
            for(int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so id, name and done are read in the
                // order they were written. A duplicate id keeps its first entry because addTask
                // skips existing keys.
                this.addTask(s.readInt(), s.readUTF(), s.readBoolean());
            }

        } catch (Throwable ex) {
            // Any read failure, including EOF on truncated data, is thrown unchanged and
            // unwrapped.
            throw rethrow(ex);
        }
    }


    /**
     * Metoda serializująca obiekt z pomocą klasy DataOutputStream
     * @return byte[] serializowana tablica bajtów
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(os);
        // On an IOException the method returns this empty array, never partial data.
        byte[] bytes = new byte[0];
        try {

            // zapisywanie bazowych informacji o wizytówce
            s.writeInt(getId());
            s.writeInt(getNoticeboardId());
            s.writeInt(getType());
            s.writeLong(getSyncedAt());
            s.writeLong(getCreatedAt());
            s.writeLong(getModifiedAt());
            s.writeBoolean(isEditable());
            s.writeBoolean(isDeletable());
            // writeUTF throws NullPointerException on a null string, which the IOException handler
            // does not catch. Text over 65535 encoded bytes throws UTFDataFormatException, which
            // yields the empty array.
            s.writeUTF(getAuthor());
            s.writeUTF(getLastEditAuthor());
            s.writeUTF(getTitle());

            // zapisywanie informacji o polach wizytówki
            s.writeInt(tasks.size());
            // Tasks are written in Hashtable enumeration order, not id order. The reader does not
            // depend on the order.
            Enumeration fv = tasks.elements();
            while (fv.hasMoreElements()) {
                Task f = (Task)fv.nextElement();
                s.writeInt(f.getId());
                s.writeUTF(f.getName());
                s.writeBoolean(f.isDone());
            }

            // DataOutputStream does not buffer, so os already holds every byte before close.
            bytes = os.toByteArray();
            s.close();
            os.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Metoda zwracająca tablicę hashtabeli zawierającą dane pól wizytówki
     * @return Hashtable
     */
    public final Hashtable getTasks() {
        // Returns the live table, not a copy. Changes made through it alter this card and its
        // serialized form.
        return tasks;
    }



    /**
     * Metoda zwracająca dane elementu o podanym ID
     * @param a_id ID elementu
     * @return zwraca obiekt zawierający dane elementu
     */
    public final Task getTask(int a_id) {
        if (tasks.containsKey(new Integer(a_id))) {
            return (Task)tasks.get(new Integer(a_id));
        }
        return null;
    }

    /**
     * Metoda dodająca podane pole do tablicy
     * @param a_id ID pola
     * @param a_text wartość pola
     */
    public final void addTask(int a_id, String a_text, boolean done) {
        // Adding an existing id is ignored. Use updateTaskText to change a name.
        if (!tasks.containsKey(new Integer(a_id))) {
            tasks.put(new Integer(a_id), new Task(a_id, a_text, done));
        }
    }

    /**
     * Metoda aktualizująca wartość podanego pola
     * @param a_id ID pola
     * @param a_text wartość pola
     */
    public final void updateTaskText(int a_id, String a_text) {
        if (tasks.containsKey(new Integer(a_id))) {
            Task f = (Task)tasks.get(new Integer(a_id));
            f.setName(a_text);
            // Puts back the same object, so the name change was already visible through the table.
            tasks.put(new Integer(a_id), f);
        }
    }

    public final void removeTask(int a_id) {
        if (tasks.containsKey(new Integer(a_id))) {
            tasks.remove(new Integer(a_id));
        }
    }

    public final boolean isTaskDone(int a_id) {
        if (tasks.containsKey(new Integer(a_id))) {
            Task f = (Task)tasks.get(new Integer(a_id));
            return f.isDone();
        }
        return false;
    }

    public final void toggleTask(int a_id) {
        if (tasks.containsKey(new Integer(a_id))) {
            Task f = (Task)tasks.get(new Integer(a_id));
            f.setDone(!f.isDone());
            tasks.put(new Integer(a_id), f);
        }
    }

    // przekazuje wyjątek dalej bez opakowywania go
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is, checked or not. The
        // RuntimeException return type lets callers write "throw rethrow(ex)" to end the flow.
        throw (T) ex;
    }
}
