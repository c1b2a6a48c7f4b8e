/*
 * Chains name/value pairs through parent links, and lookup returns the first match walking from
 * this frame up to the root, so an inner frame shadows its parents.
 */
package unnamed;

public final class NamespaceScope {
	public static final NamespaceScope EMPTY = new NamespaceScope(
			null, "", "");
	private String key;
	private String value;
	private NamespaceScope parent;

	public NamespaceScope(NamespaceScope parent, String key, String value) {
		this.parent = parent;
		this.key = key;
		this.value = value;
	}

	/**
	 * Example: a frame x=2 whose parent holds x=1 returns 2 for x, and null for a name no frame
	 * holds; a null name throws NullPointerException.
	 */
	public final String lookup(String name) {
		NamespaceScope scope = this;

		do {
			if (name.equals(scope.key)) {
				return scope.value;
			}
		} while ((scope = scope.parent) != null);

		return null;
	}
}
