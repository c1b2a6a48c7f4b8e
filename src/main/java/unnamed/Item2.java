package unnamed;

/**
 * Selekcjonowany komponent zawarty w danej karcie menu
 */
public final class Item2 {
	/** Identyfikator */
	private int id;
	/** Tytul */
	private String title;
	/** Hiperlacze */
	private String link;
	
	/**
	 * The id is fixed at construction. Only the title and link can be changed later.
	 */
	public Item2(VisitCard2 card, int id, String title, String link) {
		this.id = id;
		this.title = title;
		this.link = link;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getLink() {
		return this.link;
	}
	
	public final void setLink(String link) {
		this.link = link;
	}
}
