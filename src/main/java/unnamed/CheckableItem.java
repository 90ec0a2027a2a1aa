/*
 * Plain mutable holder pairing a text label with a checked flag that starts false.
 */
package unnamed;

public class CheckableItem {
	public String label;

	public boolean checked = false;
}
