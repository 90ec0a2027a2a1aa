/*
 * Phone number entry tied to a contact id, as returned by ContactRepository and written to the
 * system contacts by ContactDetailsSheet.
 */
package unnamed;

public class PhoneEntry {
    private int contactId;
    private String number;
    private int id;

    /**
     * id stays 0 until setId is called.
     */
    public PhoneEntry(int contactId, String number) {
        this.contactId = contactId;
        this.number = number;
    }

    public PhoneEntry() {
    }

    public int getContactId() {
        return contactId;
    }

    public String getNumber() {
        return number;
    }

    
    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * id can be set here but no method in this class reads it.
     */
    public void setId(int id) {
        this.id = id;
    }
}
