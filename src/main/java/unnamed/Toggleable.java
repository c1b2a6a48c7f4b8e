/*
 * Abstract base giving subclasses an enabled flag that starts true.
 */
package unnamed;

public abstract class Toggleable {
    protected boolean enabled = true;
}
