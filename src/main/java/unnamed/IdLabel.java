package unnamed;

/**
 * Id Label Class is derived for saving Id with Value as String
 */

public class IdLabel {

    private int code;
    private String label;

    public IdLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * code stays 0 when only a label is given.
     */
    public IdLabel(String label) {
        this.label = label;
    }

    public IdLabel() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
