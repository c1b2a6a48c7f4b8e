package unnamed;

public final class NoticeboardInfo {
	private int id;
	private String name;
	private boolean enabled;
	
	public NoticeboardInfo(VisitCard visitCard, int id, String name, boolean enabled) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
	}
	
	public final int getId() {
		return id;
	}

	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
}
