/*
 * Mutable label with a checked flag that the constructor sets to false; getLabel simply reads the
 * public field.
 */
package unnamed;

public class LabeledItem {

	public LabeledItem() {
		checked = false;
	}

	public String getLabel() {
		return label;
	}

	public String label;
	public boolean checked;
}
