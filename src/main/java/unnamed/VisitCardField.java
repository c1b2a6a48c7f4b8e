package unnamed;

/**
 * Pole wizytowki: nazwa i wartosc
 */
public final class VisitCardField {
	/** Identyfikator */
	private int id;
	/** Nazwa */
	private String name;
	/** Wartosc */
	private String value;
	
	/**
	 * The id is fixed at construction. Only the name and value can be changed later.
	 */
	public VisitCardField(int id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final void setValue(String value) {
		this.value = value;
	}
}
