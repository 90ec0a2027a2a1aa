package unnamed;

public class PhoneEntry {
    private int phoneType;
    private String number;
    private int sortOrder;

    /**
     * sortOrder stays 0 until setSortOrder is called.
     */
    public PhoneEntry(int phoneType, String number) {
        this.phoneType = phoneType;
        this.number = number;
    }

    public PhoneEntry() {
    }

    public int getPhoneType() {
        return phoneType;
    }

    public String getNumber() {
        return number;
    }

    
    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
