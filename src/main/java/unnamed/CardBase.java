package unnamed;

/**
 * Klasa bazowa dla każdej wizytówki Noticeboarda
 */
public abstract class CardBase {

    // podstawowe informacje o wizytówce
    private int cardType;
    /**
     * Subclasses serialize these fields themselves. VisitCard writes them in the order position,
     * order, createdAt, modifiedAt, syncedAt, after cardType.
     */
    private int position;
    private int order;
    private long createdAt;
    private long modifiedAt;
    private long syncedAt;

    /**
     * The flags default to false. readOnly carries the service's isEditable and hidden its
     * isDeletable, so true means the user may edit or delete the entry. The three strings below
     * default to null, which writeUTF in subclasses rejects.
     */
    private boolean readOnly = false;
    private boolean hidden = false;

    private String title;
    private String description;
    private String author;


    /**
     * Abstrakcyjna metoda serializacji obiektu Card
     * @return byte[] serializowana tablica bajtów
     */
    public abstract byte[] toBytes();

    /**
     * Each subclass must read its bytes back in the same order its toBytes writes them.
     */
    public final int getCardType() {
        return cardType;
    }

    public final void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getModifiedAt() {
        return modifiedAt;
    }

    public final void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public final long getSyncedAt() {
        return syncedAt;
    }

    public final void setSyncedAt(long syncedAt) {
        this.syncedAt = syncedAt;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }


    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
