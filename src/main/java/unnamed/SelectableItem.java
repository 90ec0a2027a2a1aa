/*
 * Plain mutable holder pairing a label with a checked flag that starts false.
 */
package unnamed;

public class SelectableItem {
	public String label;
	public boolean checked = false;

}
