/*
 * A mutable task entry with an id fixed at construction and a changeable name and done flag;
 * ListNote keeps these in its table keyed by the id.
 */
package unnamed;

public final class Task {
	private int id;
	private String name;
	private boolean done;
	
	public Task(int id, String name, boolean done) {
		this.id = id;
		this.name = name;
		this.done = done;
	}
	
	public final int getId() {
		return id;
	}

	public final boolean isDone() {
		return done;
	}
	
	public final void setDone(boolean done) {
		this.done = done;
	}

	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
}
