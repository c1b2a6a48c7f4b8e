/*
 * Abstract base holding the header every card shares: ids, a type, three timestamps, edit and
 * delete flags, two author strings and a title, with final accessors and an abstract toBytes.
 * Subclasses such as VisitCard write and read this header themselves through the accessors, in one
 * fixed order, ahead of their own data.
 */
package unnamed;

/**
 * Klasa bazowa dla każdej wizytówki Noticeboarda
 */
public abstract class CardBase {

    // podstawowe informacje o wizytówce
    private int id;
    /**
     * Subclasses serialize these fields themselves. ListNote writes them in the order
     * noticeboardId, type, syncedAt, createdAt, modifiedAt, after id.
     */
    private int noticeboardId;
    private int type;
    /**
     * These are stored and serialized as 8-byte longs, and this class gives them no unit or
     * default beyond 0.
     */
    private long syncedAt;
    private long createdAt;
    private long modifiedAt;

    /**
     * Both flags start false, so a card made with the no-argument constructor is neither editable
     * nor deletable until set, and CardFieldList offers its edit commands only when isEditable is
     * true.
     */
    private boolean editable = false;
    private boolean deletable = false;

    /**
     * These start null, and DataOutputStream.writeUTF throws NullPointerException on null, so all
     * three must be set before toBytes is called.
     */
    private String author;
    private String lastEditAuthor;
    private String title;


    /**
     * Abstrakcyjna metoda serializacji obiektu Card
     * @return byte[] serializowana tablica bajtów
     */
    public abstract byte[] toBytes();

    /**
     * Accessors are final, so the subclass deserializers that call them always reach these fields
     * directly.
     */
    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final long getModifiedAt() {
        return modifiedAt;
    }

    public final void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean isDeletable() {
        return deletable;
    }

    public final void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final String getLastEditAuthor() {
        return lastEditAuthor;
    }

    public final void setLastEditAuthor(String lastEditAuthor) {
        this.lastEditAuthor = lastEditAuthor;
    }


    public final int getNoticeboardId() {
        return noticeboardId;
    }

    public final void setNoticeboardId(int noticeboardId) {
        this.noticeboardId = noticeboardId;
    }

    public final long getSyncedAt() {
        return syncedAt;
    }

    public final void setSyncedAt(long syncedAt) {
        this.syncedAt = syncedAt;
    }
}
